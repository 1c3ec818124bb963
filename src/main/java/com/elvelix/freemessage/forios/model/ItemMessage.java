/*
 * Represents one stored message as a Realm object that can also travel between Android components
 * as a Parcel. Both constructors and writeToParcel use the realmGet$/realmSet$ pairs instead of
 * the fields. When Realm manages an object, its generated proxy overrides those pairs, so the same
 * code works for stored and detached copies. writeToParcel and the Parcel constructor must handle
 * the same twelve fields in the same order, and bubble is the one field left out of the parcel.
 */
package com.elvelix.freemessage.forios.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.ItemMessageRealmProxyInterface;
import io.realm.RealmObject;

public class ItemMessage extends RealmObject implements Parcelable, ItemMessageRealmProxyInterface {
    /**
     * Codes 1 to 5, each distinct; type stores whatever int is passed, with no check against
     * these.
     */
    public static final int INBOX = 1;
    public static final int SENT = 2;
    public static final int DRAFT = 3;
    public static final int OUTBOX = 4;
    public static final int FAILED = 5;

    /**
     * Codes 0 to 8, declared out of numeric order (5 and 6 sit beside 1 and 2); each value appears
     * once, so tests against them never overlap.
     */
    public static final int IS_SMS = 0;
    public static final int IS_MMS_IMG = 1;
    public static final int IS_MMS_IMG_FIRE_BASE = 5;
    public static final int IS_MMS_AUDIO = 2;
    public static final int IS_MMS_AUDIO_FIRE_BASE = 6;
    public static final int IS_FIRE_BASE= 3;
    public static final int IS_STICKER_MESSAGE= 7;
    public static final int IS_FIRE_BASE_STICKER_MESSAGE= 8;
    public static final int IS_FIRE_BASE_SMS = 4;

    public long id;
    public String body;// sms content
    public long date; // time send sms
    public long threadId; // check conversation message
    public int type;

    public int typeMMS; // 0:sms, 1 mms img, 2:mms audio
    public String sender; // user send, maybe my phone_number or your number
    public String receiver; // user receiver
    /**
     * The array is kept by reference, and neither the constructor nor realmSet$dataMMS copies it.
     */
    public byte[] dataMMS;
    public String linkMMS;// link mms file download
    public boolean isImage;
    public String isLike;
    public String bubble;

    /**
     * Realm needs a public no-argument constructor to build instances when reading from the
     * database; fields start at Java defaults (0, false, null).
     */
    public ItemMessage() {
    }

    /**
     * Argument order (body, date, id, threadId, ...) differs from field order, so callers must
     * match by position with care; bubble is not a parameter and stays null.
     */
    public ItemMessage(String body, long date, long id, long threadId, int type, byte[] dataMMS, int typeMMS, String sender, String receiver, String linkMMS, boolean isImage, String isLike) {
        realmSet$body(body);
        realmSet$date(date);
        realmSet$id(id);
        realmSet$threadId(threadId);
        realmSet$type(type);
        realmSet$dataMMS(dataMMS);
        realmSet$typeMMS(typeMMS);
        realmSet$sender(sender);
        realmSet$receiver(receiver);
        realmSet$linkMMS(linkMMS);
        realmSet$isImage(isImage);
        realmSet$isLike(isLike);
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later value, e.g. swapping date and id would load the timestamp into id.
     */
    protected ItemMessage(Parcel in) {
        realmSet$body(in.readString());
        realmSet$date(in.readLong());
        realmSet$id(in.readLong());
        realmSet$threadId(in.readLong());
        realmSet$type(in.readInt());
        // A null dataMMS written by writeByteArray comes back as null here.
        realmSet$dataMMS(in.createByteArray());
        realmSet$typeMMS(in.readInt());
        realmSet$sender(in.readString());
        realmSet$receiver(in.readString());
        realmSet$linkMMS(in.readString());
        // isImage travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
        realmSet$isImage(in.readByte() != 0);
        realmSet$isLike(in.readString());
    }

    /**
     * Android finds this public static field by the name CREATOR when rebuilding objects from a
     * Parcel, so it must keep that name.
     */
    public static final Creator<ItemMessage> CREATOR = new Creator<ItemMessage>() {
        @Override
        public ItemMessage createFromParcel(Parcel in) {
            return new ItemMessage(in);
        }

        @Override
        public ItemMessage[] newArray(int size) {
            return new ItemMessage[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout read by the Parcel constructor, so a new field must be
        // added at the same position in both.
        dest.writeString(realmGet$body());
        dest.writeLong(realmGet$date());
        dest.writeLong(realmGet$id());
        dest.writeLong(realmGet$threadId());
        dest.writeInt(realmGet$type());
        dest.writeByteArray(realmGet$dataMMS());
        dest.writeInt(realmGet$typeMMS());
        dest.writeString(realmGet$sender());
        dest.writeString(realmGet$receiver());
        dest.writeString(realmGet$linkMMS());
        dest.writeByte((byte) (realmGet$isImage() ? 1 : 0));
        dest.writeString(realmGet$isLike());
    }

    @Override
    public String realmGet$body() {
        return body;
    }

    /**
     * bubble can be set only through realmSet$bubble, because no constructor takes it.
     */
    @Override
    public String realmGet$bubble() {
        return bubble;
    }

    @Override
    public byte[] realmGet$dataMMS() {
        return dataMMS;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isImage() {
        return isImage;
    }

    @Override
    public String realmGet$isLike() {
        return isLike;
    }

    @Override
    public String realmGet$linkMMS() {
        return linkMMS;
    }

    @Override
    public String realmGet$receiver() {
        return receiver;
    }

    @Override
    public String realmGet$sender() {
        return sender;
    }

    @Override
    public long realmGet$threadId() {
        return threadId;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public int realmGet$typeMMS() {
        return typeMMS;
    }

    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$bubble(String bubble) {
        this.bubble = bubble;
    }

    @Override
    public void realmSet$dataMMS(byte[] dataMMS) {
        this.dataMMS = dataMMS;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$isImage(boolean isImage) {
        this.isImage = isImage;
    }

    @Override
    public void realmSet$isLike(String isLike) {
        this.isLike = isLike;
    }

    @Override
    public void realmSet$linkMMS(String linkMMS) {
        this.linkMMS = linkMMS;
    }

    @Override
    public void realmSet$receiver(String receiver) {
        this.receiver = receiver;
    }

    @Override
    public void realmSet$sender(String sender) {
        this.sender = sender;
    }

    @Override
    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$typeMMS(int typeMMS) {
        this.typeMMS = typeMMS;
    }
}
