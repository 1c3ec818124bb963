/*
 * Realm object storing a phone-number id and a token string. The constructor and all access go
 * through realmSet$/realmGet$ pairs, which Realm's proxy overrides for managed objects. There are
 * no plain getters, so reading values means calling the realmGet$ methods.
 */
package com.elvelix.freemessage.forios.model;

import io.realm.RealmObject;
import io.realm.UserModelRealmProxyInterface;

public class UserModel extends RealmObject implements UserModelRealmProxyInterface {

    private String idNumberPhone;
    private String token;

    public UserModel() {
    }

    public UserModel(String idNumberPhone, String token) {
        realmSet$idNumberPhone(idNumberPhone);
        realmSet$token(token);
    }

    @Override
    public String realmGet$idNumberPhone() {
        return idNumberPhone;
    }

    @Override
    public String realmGet$token() {
        return token;
    }

    @Override
    public void realmSet$idNumberPhone(String idNumberPhone) {
        this.idNumberPhone = idNumberPhone;
    }

    @Override
    public void realmSet$token(String token) {
        this.token = token;
    }
}
