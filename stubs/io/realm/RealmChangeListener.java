// Stand-in for Realm's RealmChangeListener (io.realm): part of a local in-memory replacement of the
// Realm database (see Realm.java). Called on the main looper.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
