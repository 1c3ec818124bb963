// Stand-in for Realm's Sort (io.realm): part of a local in-memory replacement of the Realm database
// (see Realm.java). Only the order the code asks for.
package io.realm;

public enum Sort {
    DESCENDING
}
