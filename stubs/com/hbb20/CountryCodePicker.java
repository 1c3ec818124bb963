// Stand-in for CountryCodePicker of com.hbb20:ccp (served only for AndroidX): a text showing the
// chosen country's dialling code as "+<code>"; a tap opens a list of the regions of libphonenumber's
// numbering plan. It starts with no country, and asking for the code of none throws.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    private String mNameCode;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegions();
            }
        });
    }

    public String getSelectedCountryCodeWithPlus() {
        if (mNameCode == null) {
            throw new IllegalStateException("No country selected");
        }
        return "+" + Country.getCountryCode(mNameCode);
    }

    public void setCountryForPhoneCode(int phoneCode) {
        select(PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(phoneCode));
    }

    public void setCountryForNameCode(String nameCode) {
        select(nameCode);
    }

    /** Unknown regions and codes leave the choice as it was. */
    private void select(String nameCode) {
        String code = Country.getCountryCode(nameCode);
        if (!code.equals("0")) {
            mNameCode = nameCode.toUpperCase(Locale.US);
            setText("+" + code);
        }
    }

    private void showRegions() {
        final List<String> regions = new ArrayList<>(PhoneNumberUtil.getInstance().getSupportedRegions());
        Collections.sort(regions);
        String[] names = new String[regions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new Locale("", regions.get(i)).getDisplayCountry() + " +" + Country.getCountryCode(regions.get(i));
        }
        new AlertDialog.Builder(getContext())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(regions.get(which));
                    }
                })
                .show();
    }
}
