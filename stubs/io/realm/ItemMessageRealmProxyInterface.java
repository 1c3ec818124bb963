// Stand-in for the interface that Realm's annotation processor generates for model/ItemMessage
// (io.realm): the realmGet$/realmSet$ accessors that it implements. Part of a local in-memory
// replacement of the Realm database (see Realm.java), which reads and copies rows through them.
package io.realm;

public interface ItemMessageRealmProxyInterface {
    String realmGet$body();

    void realmSet$body(String body);

    String realmGet$bubble();

    void realmSet$bubble(String bubble);

    byte[] realmGet$dataMMS();

    void realmSet$dataMMS(byte[] dataMMS);

    long realmGet$date();

    void realmSet$date(long date);

    long realmGet$id();

    void realmSet$id(long id);

    boolean realmGet$isImage();

    void realmSet$isImage(boolean isImage);

    String realmGet$isLike();

    void realmSet$isLike(String isLike);

    String realmGet$linkMMS();

    void realmSet$linkMMS(String linkMMS);

    String realmGet$receiver();

    void realmSet$receiver(String receiver);

    String realmGet$sender();

    void realmSet$sender(String sender);

    long realmGet$threadId();

    void realmSet$threadId(long threadId);

    int realmGet$type();

    void realmSet$type(int type);

    int realmGet$typeMMS();

    void realmSet$typeMMS(int typeMMS);
}
