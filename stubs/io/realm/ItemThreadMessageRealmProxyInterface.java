// Stand-in for the interface that Realm's annotation processor generates for model/ItemThreadMessage
// (io.realm): the realmGet$/realmSet$ accessors that it implements. Part of a local in-memory
// replacement of the Realm database (see Realm.java), which reads and copies rows through them.
package io.realm;

public interface ItemThreadMessageRealmProxyInterface {
    String realmGet$body();

    void realmSet$body(String body);

    long realmGet$date();

    void realmSet$date(long date);

    int realmGet$hasAttach();

    void realmSet$hasAttach(int hasAttach);

    long realmGet$id();

    void realmSet$id(long id);

    boolean realmGet$isDel();

    void realmSet$isDel(boolean isDel);

    String realmGet$name();

    void realmSet$name(String name);

    String realmGet$number();

    void realmSet$number(String number);

    int realmGet$read();

    void realmSet$read(int read);

    long realmGet$threadId();

    void realmSet$threadId(long threadId);

    String realmGet$uriPhoto();

    void realmSet$uriPhoto(String uriPhoto);
}
