/*
 * Realm object that pairs a phone-number string with a long date. getNumphone and getDate call the
 * realmGet$ accessors instead of reading the fields, so they return database values when Realm's
 * proxy manages the object.
 */
package com.elvelix.freemessage.forios.model;

import io.realm.MessageActiveRealmProxyInterface;
import io.realm.RealmObject;

public class MessageActive extends RealmObject implements MessageActiveRealmProxyInterface {
    public String numphone;
    public long date;

    public MessageActive() {
    }

    public MessageActive(String numphone_you, long date) {
        realmSet$numphone(numphone_you);
        realmSet$date(date);
    }

    public String getNumphone() {
        return realmGet$numphone();
    }

    public long getDate() {
        return realmGet$date();
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public String realmGet$numphone() {
        return numphone;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }

    @Override
    public void realmSet$numphone(String numphone) {
        this.numphone = numphone;
    }
}
