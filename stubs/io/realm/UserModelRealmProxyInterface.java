// Stand-in for the interface that Realm's annotation processor generates for model/UserModel
// (io.realm): the realmGet$/realmSet$ accessors that it implements. Part of a local in-memory
// replacement of the Realm database (see Realm.java), which reads and copies rows through them.
package io.realm;

public interface UserModelRealmProxyInterface {
    String realmGet$idNumberPhone();

    void realmSet$idNumberPhone(String idNumberPhone);

    String realmGet$token();

    void realmSet$token(String token);
}
