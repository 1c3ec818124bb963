/*
 * Carries two number strings, message text, a long date and an icon string, fixed by the
 * constructor and exposed only through getters.
 */
package com.elvelix.freemessage.forios.model;

public class ItemMessageLikeFireBase {
    private String myNumber,youNumber,contentMessage, icon;
    private long date;

    /**
     * Leaves every string null and date at 0.
     */
    public ItemMessageLikeFireBase() {
    }

    public ItemMessageLikeFireBase(String myNumber, String youNumber, String contentMessage, long date, String icon) {
        this.myNumber = myNumber;
        this.youNumber = youNumber;
        this.contentMessage = contentMessage;
        this.date = date;
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public String getMyNumber() {
        return myNumber;
    }

    public String getYouNumber() {
        return youNumber;
    }

    public String getContentMessage() {
        return contentMessage;
    }

    public long getDate() {
        return date;
    }

    /**
     * Falls back to Object.toString, giving class name and hash code rather than the fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
