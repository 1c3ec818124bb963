/*
 * Wraps a single country-code string that is set by the constructor and never changed afterwards.
 */
package com.elvelix.freemessage.forios.model;

public class CountryModel {

    private String countryCode;

    public CountryModel(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

}
