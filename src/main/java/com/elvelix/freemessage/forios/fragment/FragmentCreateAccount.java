/*
 * Sign-up screen that takes a phone number, a password and its confirmation. It checks them in a
 * fixed order and stops at the first failure with a NotResigterDialogBlur message. If all checks
 * pass, it looks up the international form of the number under "users" in the Firebase database.
 * When no account exists there, a yes/no dialog confirms sending a verification text, and a yes
 * opens FragmentVerifyCode with the number and password. Views are bound and the database
 * reference is obtained in onCreateView; onViewCreated then sets up the country picker and the
 * click handler that depends on both.
 */
package com.elvelix.freemessage.forios.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.hbb20.CountryCodePicker;
import com.elvelix.freemessage.forios.R;
import com.elvelix.freemessage.forios.activity.LoginAppActivity;
import com.elvelix.freemessage.forios.dialog.NotResigterDialogBlur;
import com.elvelix.freemessage.forios.dialog.YesNoDialogBlur;
import com.elvelix.freemessage.forios.manager.SharePreManager;
import com.elvelix.freemessage.forios.utils.HelpUtils;
import com.elvelix.freemessage.forios.utils.NetworkUtils;

public class FragmentCreateAccount extends Fragment {
    @BindView(R.id.txt_signup)
    TextView txtSignUp;
    @BindView(R.id.txt_country)
    CountryCodePicker txtCountry;
    @BindView(R.id.edt_input_number)
    EditText edtInputNumber;
    @BindView(R.id.layout_bg)
    LinearLayout layoutBg;
    @BindView(R.id.edt_input_pass)
    EditText edtInputPass;
    @BindView(R.id.edt_input_pass_confirm)
    EditText edtInputPassConfirm;
    /**
     * The root reference is set in onCreateView, and the sign-up handler reads it on each click.
     */
    private DatabaseReference databaseReference;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_account, container, false);
        // Binding must run before onViewCreated, because initViews and initEvents use the bound
        // fields.
        ButterKnife.bind(this, view);
        databaseReference = FirebaseDatabase.getInstance().getReference();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initEvents();
    }

    private void initViews() {
        edtInputNumber.requestFocus();
        try {
            // The result is discarded; only an exception from this call changes behaviour, by
            // sending control to the fallback below.
            txtCountry.getSelectedCountryCodeWithPlus();
        } catch (Exception e) {
            // Fall back to the saved country code, or "us" if none was saved
            String s = SharePreManager.getInstance(getContext()).getCountryCodeWithPlus();
            if (s != null) {
                // A saved "+44" becomes "44" and is parsed as 44. A saved value that still has
                // non-digits after removing "+" makes parseInt throw from inside this catch block.
                s = s.replace("+", "");
                txtCountry.setCountryForPhoneCode(Integer.parseInt(s));
            } else {
                txtCountry.setCountryForNameCode("us");
            }
        }
        // The empty listener makes the background clickable, so taps on it are consumed here
        // instead of passing to views behind it.
        layoutBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void initEvents() {
        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String numberPhone = edtInputNumber.getText().toString();
                final String pass = edtInputPass.getText().toString();
                String passConfirm = edtInputPassConfirm.getText().toString();
                // Checks run in this order, and only the first failing one shows its message.
                if (numberPhone.length() == 0) {
                    NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Phone number not null");
                    notResigterDialogBlur.show(getChildFragmentManager(), "Null");
                } else if (pass.length() == 0) {
                    NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("PassWord not null");
                    notResigterDialogBlur.show(getChildFragmentManager(), "Null");
                } else if (passConfirm.length() == 0) {
                    NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Confirm password not null");
                    notResigterDialogBlur.show(getChildFragmentManager(), "Null");
                } else if (!pass.equals(passConfirm)) {
                    NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Confirm password not match");
                    notResigterDialogBlur.show(getChildFragmentManager(), "Null");
                } else {
                    // matches() must cover the whole string, so only 9 to 13 plain digits pass:
                    // "0912345678" (10 digits) passes, "12345678" (8 digits) fails, and any "+" or
                    // space fails.
                    String regexStr = "[0-9]{9,13}$";
                    if (numberPhone.length() < 9 || numberPhone.length() > 13 || !numberPhone.matches(regexStr)) {
                        NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Phone number not available for messages");
                        notResigterDialogBlur.show(getChildFragmentManager(), "Null");
                    } else if (pass.length() < 6 || pass.length() > 12) {
                        NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Your set password must not contain spaces and 6-12 characters");
                        notResigterDialogBlur.show(getChildFragmentManager(), "Null");
                    } else {
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            // The selected code is saved before the lookup, whatever its outcome,
                            // so the fallback in initViews can restore it on a later visit.
                            SharePreManager.getInstance(getContext()).putCountryCodeWithPlus(txtCountry.getSelectedCountryCodeWithPlus());
                            // This converted form is both the database key checked here and the
                            // number handed on to verification.
                            final String convertedNumber = HelpUtils.convertNumberToInternational(numberPhone, getContext());
                            // A single-value listener reads the node once and is then removed, so
                            // later database changes do not re-run this code.
                            databaseReference.child("users").child(convertedNumber).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot dataSnapshot) {
                                    // An existing account is recognised only by a "token" child; a
                                    // user node without one is treated as free.
                                    if (dataSnapshot.hasChild("token")) {
                                        NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Account already exists");
                                        notResigterDialogBlur.show(getChildFragmentManager(), "Null");
                                    } else {
                                        // The prompt shows the number as typed, while verification
                                        // uses the converted form.
                                        YesNoDialogBlur yesNoDialogBlur = YesNoDialogBlur.newInstance("Get a text message with a verification code at " + numberPhone, new YesNoDialogBlur.ClickSetTheme() {
                                            @Override
                                            public void onClickYes() {
                                                // The plain password travels to the verification
                                                // step together with TYPE_PASSWORD.
                                                FragmentVerifyCode fragmentVerifyCode = FragmentVerifyCode.newInstance(convertedNumber, pass, FragmentVerifyCode.TYPE_PASSWORD);
                                                ((LoginAppActivity) getActivity()).addFragmentAnimation(fragmentVerifyCode, "VERIFY");
                                            }

                                            @Override
                                            public void onClickNo() {
                                            }
                                        });
                                        yesNoDialogBlur.show(getChildFragmentManager(), "verification");
                                    }
                                }

                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                    // A cancelled read shows the same message as having no
                                    // connection.
                                    NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Not network");
                                    notResigterDialogBlur.show(getChildFragmentManager(), "Null");
                                }
                            });
                        } else {
                            NotResigterDialogBlur notResigterDialogBlur = NotResigterDialogBlur.newInstance("Not network");
                            notResigterDialogBlur.show(getChildFragmentManager(), "Null");
                        }
                    }
                }
            }
        });
    }
}
