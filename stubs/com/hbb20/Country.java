// Stand-in for the country look-up of com.hbb20:ccp (served only for AndroidX): the dialling code of
// a region, from libphonenumber's numbering plan.
package com.hbb20;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

public class Country {

    /** The dialling code, without "+", of the region with this ISO code ("0" for no known region). */
    public static String getCountryCode(String nameCode) {
        return String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(nameCode.toUpperCase(Locale.US)));
    }
}
