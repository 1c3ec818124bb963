// Stand-in for the interface that Realm's annotation processor generates for model/MessageActive
// (io.realm): the realmGet$/realmSet$ accessors that it implements. Part of a local in-memory
// replacement of the Realm database (see Realm.java), which reads and copies rows through them.
package io.realm;

public interface MessageActiveRealmProxyInterface {
    long realmGet$date();

    void realmSet$date(long date);

    String realmGet$numphone();

    void realmSet$numphone(String numphone);
}
