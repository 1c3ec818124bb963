/*
 * Realm-stored record with ten fields: two long ids, name, number and body strings, a long date,
 * read and hasAttach ints, a uriPhoto string and the boolean isDel. No constructor is declared, so
 * Realm uses Java's implicit no-argument one, and callers fill values through the realmSet$
 * methods after creation. Each realmGet$/realmSet$ pair just reads or writes its field on a
 * detached instance, and Realm's generated proxy overrides them for managed objects.
 */
package com.elvelix.freemessage.forios.model;

import io.realm.ItemThreadMessageRealmProxyInterface;
import io.realm.RealmObject;

public class ItemThreadMessage extends RealmObject implements ItemThreadMessageRealmProxyInterface {
    public long id;
    public long threadId;
    public String name;
    public String number;
    public String body;
    public long date;
    /**
     * read and hasAttach are ints, not booleans, so any int value is stored as given.
     */
    public int read;
    public int hasAttach;
    public String uriPhoto;
    public boolean isDel;

    @Override
    public String realmGet$body() {
        return body;
    }

    @Override
    public long realmGet$date() {
        return date;
    }

    @Override
    public int realmGet$hasAttach() {
        return hasAttach;
    }

    @Override
    public long realmGet$id() {
        return id;
    }

    @Override
    public boolean realmGet$isDel() {
        return isDel;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$number() {
        return number;
    }

    @Override
    public int realmGet$read() {
        return read;
    }

    @Override
    public long realmGet$threadId() {
        return threadId;
    }

    @Override
    public String realmGet$uriPhoto() {
        return uriPhoto;
    }

    /**
     * Setters store the value unchanged and accept null strings.
     */
    @Override
    public void realmSet$body(String body) {
        this.body = body;
    }

    @Override
    public void realmSet$date(long date) {
        this.date = date;
    }

    @Override
    public void realmSet$hasAttach(int hasAttach) {
        this.hasAttach = hasAttach;
    }

    @Override
    public void realmSet$id(long id) {
        this.id = id;
    }

    @Override
    public void realmSet$isDel(boolean isDel) {
        this.isDel = isDel;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$number(String number) {
        this.number = number;
    }

    @Override
    public void realmSet$read(int read) {
        this.read = read;
    }

    @Override
    public void realmSet$threadId(long threadId) {
        this.threadId = threadId;
    }

    @Override
    public void realmSet$uriPhoto(String uriPhoto) {
        this.uriPhoto = uriPhoto;
    }
}
