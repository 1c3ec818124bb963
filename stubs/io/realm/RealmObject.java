// Stand-in for Realm's RealmObject (io.realm), the superclass of the stored models: part of a local
// in-memory replacement of the Realm database (see Realm.java).
package io.realm;

public abstract class RealmObject {

    /** Removes this stored row; the change is published by the next commitTransaction. */
    public final void deleteFromRealm() {
        Realm.delete(this);
    }
}
