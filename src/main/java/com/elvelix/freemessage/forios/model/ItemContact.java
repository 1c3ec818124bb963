package com.elvelix.freemessage.forios.model;

/**
 * One phone number of a contact, with the contact's display name.
 */
public class ItemContact {

    private String name;
    private String number;

    public ItemContact(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
