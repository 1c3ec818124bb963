/*
 * Phone number entry screen of the login flow. It picks a default country in the code picker,
 * warns when the typed number gets too long, and on the next button checks the network, a saved
 * token and the number's form before asking for confirmation. The confirmed international number
 * is passed to FragmentVerifyCode, which is added through LoginAppActivity only when a nonzero
 * type was set. The chosen country code is saved to SharePreManager on each valid submit and read
 * back as the fallback default in initViews.
 */
package com.elvelix.freemessage.forios.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hbb20.CountryCodePicker;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.LoginAppActivity;
import com.elvelix.freemessage.forios.constant.Constant;
import com.elvelix.freemessage.forios.dialog.YesNoDialogBlur;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.utils.NetworkUtils;
import com.otherlibrary.tiplibrary.AppPref;

public class FragmentEnterNumber extends Fragment implements View.OnClickListener {
    @BindView(R.id.edt_input_number)
    EditText edtInputNumber;
    @BindView(R.id.btn_next_num)
    TextView btnNextNum;
    @BindView(R.id.txt_country)
    CountryCodePicker txtCountry;
    @BindView(R.id.layout_bg)
    LinearLayout layoutBg;

    @BindView(R.id.txt_please)
    TextView txtPlease;
    /**
     * Flow selector given by newInstance; with 0, confirming the dialog opens no verify screen. It
     * is set by a plain setter, not through the arguments bundle.
     */
    private int type = 0;

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_number_phone, container, false);
        // Binding here fills the @BindView fields that the init methods called from onViewCreated
        // use.
        ButterKnife.bind(this, view);
        return view;
    }

    public static FragmentEnterNumber newInstance(int type) {
        FragmentEnterNumber fragmentEnterNumber = new FragmentEnterNumber();
        fragmentEnterNumber.setType(type);
        return fragmentEnterNumber;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initEvents();
    }

    private void initViews() {
        try {
            // If asking the picker for its selected code throws, the country saved on the last
            // valid submit is restored, e.g. "+84" becomes 84 for setCountryForPhoneCode; with
            // nothing saved, the US is chosen. The saved value must be digits once '+' is removed,
            // since Integer.parseInt throws otherwise.
            txtCountry.getSelectedCountryCodeWithPlus();
        } catch (Exception e) {
            String countryCode = SharePreManager.getInstance(getContext()).getCountryCodeWithPlus();
            if (countryCode != null) {
                countryCode = countryCode.replace("+", "");
                txtCountry.setCountryForPhoneCode(Integer.parseInt(countryCode));
            } else {
                txtCountry.setCountryForNameCode("us");
            }

        }
        edtInputNumber.requestFocus();
    }

    private void initEvents() {
        // An empty listener still makes the background clickable, so taps on it are consumed
        // instead of reaching views beneath.
        layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        btnNextNum.setOnClickListener(this);
        edtInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows the hint once the text passes 13 characters, e.g. at 14 digits, and hides
                // it again at 13 or fewer; INVISIBLE keeps its space in the layout.
                if (charSequence.length() > 13) {
                    txtPlease.setVisibility(View.VISIBLE);
                } else {
                    txtPlease.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next_num:
                // Checks run in the order network, token, number; the first failure shows its
                // message and stops the click.
                boolean isNetwork = NetworkUtils.isNetworkAvailable(getContext());
                if (!isNetwork) {
                    Toast.makeText(getContext(), "Not connection network", Toast.LENGTH_SHORT).show();
                    return;
                }
                String token = AppPref.getPref(getContext()).getString(Constant.KEY_TOKEN, "");
                if (token.length() == 0) {
                    Toast.makeText(getContext(), "Error client", Toast.LENGTH_SHORT).show();
                    return;
                }
                String regexStr = "^+[0-9]{9,13}$";
                String number = edtInputNumber.getText().toString();
                // Length is checked as 9 to 13 characters before the pattern match, so a 15-digit
                // entry shows the hint without reaching the regex.
                if (number.length() < 9 || number.length() > 13 || !number.matches(regexStr)) {
                    txtPlease.setVisibility(View.VISIBLE);
                    return;
                }
                // Saved before the dialog appears, so even a declined confirmation keeps this
                // country as the next default.
                SharePreManager.getInstance(getActivity()).putCountryCodeWithPlus(txtCountry.getSelectedCountryCodeWithPlus());
                final String numberPhone = HelpUtils.convertNumberToInternational(number, getActivity());
                YesNoDialogBlur yesNoDialogBlur = YesNoDialogBlur.newInstance("Get a text message with a verification code at " + numberPhone, new YesNoDialogBlur.ClickSetTheme() {
                    @Override
                    public void onClickYes() {
                        // Only a nonzero type continues; an empty string is passed as
                        // FragmentVerifyCode's second argument, and getActivity must be a
                        // LoginAppActivity for the cast.
                        if (type != 0) {
                            FragmentVerifyCode fragmentVerifyCode = FragmentVerifyCode.newInstance(numberPhone, "", type);
                            ((LoginAppActivity) getActivity()).addFragmentAnimation(fragmentVerifyCode, "VERIFY");
                        }
                    }

                    @Override
                    public void onClickNo() {

                    }
                });
                yesNoDialogBlur.show(getChildFragmentManager(), "verification");
                break;
        }
    }
}
