/*
 * Drives account registration in two network steps. The get-SMS click runs validateFields and, on
 * a pass, sends the username, its hex form and the mobile number to the "reg" endpoint; a state 2
 * or 3 reply posts GotSMSCode, which shows a toast and locks the form for a 60-second countdown.
 * The register click re-validates, requires the infoValidated flag, and sends all fields plus the
 * SMS code to "regsave"; state 1 posts PasswordChangeSuccess, which finishes the activity. OkHttp
 * callbacks run off the main thread, so they report back through EventBus events handled by the
 * onEventMainThread methods.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotSMSCode;
import com.valbenor.donation.events.PasswordChangeSuccess;
import com.valbenor.donation.events.RegisterComplete;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.FontAwesomeArrayAdapter;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.droidparts.widget.ClearableEditText;

public class RegisterActivity extends ActionBarActivity {

    private static final int VALIDATE_USERNAME_LENGTH = 1;
    private static final int VALIDATE_PASSWORD_LENGTH = 2;
    /**
     * Result codes of validateFields: VALIDATE_PASS (0) means every check passed, and each other
     * value names the first failed check and selects a toast in onClickGetSMS.
     */
    private static final int VALIDATE_PASS = 0;
    private static final int VALIDATE_PASSWORD_NOT_MATCH = 3;
    private static final int VALIDATE_USERNAME_EMPTY = 4;
    private static final int VALIDATE_PASSWORD_EMPTY = 5;
    private static final int VALIDATE_PASSWORD_CONFIRM_EMPTY = 6;
    private static final int VALIDATE_LASTNAME_EMPTY = 7;
    private static final int VALIDATE_FIRSTNAME_EMPTY = 8;
    private static final int VALIDATE_MOBILE_EMPTY = 9;
    private static final int VALIDATE_MOBILE_INVALID = 10;
    private static final int VALIDATE_AGREEMENT_NOT_CHECKED = 11;
    @InjectView(R.id.firstname) ClearableEditText mFirstname;
    @InjectView(R.id.lastname) ClearableEditText mLastname;
    @InjectView(R.id.gender) Spinner mGender;
    @InjectView(R.id.mobile) ClearableEditText mMobile;
    @InjectView(R.id.smscode) ClearableEditText mSMSCode;
    /**
     * Read as the username ("u_code") in validation and in both requests, although its layout id
     * is oldPhone.
     */
    @InjectView(R.id.oldPhone) ClearableEditText mUsername;
    @InjectView(R.id.password) ClearableEditText mPassword;
    @InjectView(R.id.passconfirm) ClearableEditText mPasswordConfirm;
    @InjectView(R.id.agreement) CheckBox mAgreement;
    @InjectView(R.id.iconPhone) TextView iconUser;
    @InjectView(R.id.iconName) TextView iconName;
    @InjectView(R.id.iconGender) TextView iconGender;
    @InjectView(R.id.iconMobile) TextView iconMobile;
    @InjectView(R.id.iconPass) TextView iconPass;
    @InjectView(R.id.iconPassConfirm) TextView iconPassConfirm;
    @InjectView(R.id.iconSMS) TextView iconSMS;
    @InjectView(R.id.getsms) Button mSMSButton;
    /**
     * Gate for registering. It is set true only when validation passes in onClickGetSMS. It is set
     * false by a failed validation and by network failures, unsuccessful HTTP responses and
     * unexpected states in either request. onClickRegister refuses to submit unless it is true. It
     * is written from OkHttp callback threads as well as the main thread.
     */
    private boolean infoValidated;
    /**
     * Null until the first GotSMSCode event; onDestroy cancels it so its ticks stop touching this
     * activity's views.
     */
    private CountDownTimer countDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must follow setContentView, since the views are looked up in the inflated layout, and
        // must precede the next lines, which use the bound fields.
        ButterKnife.inject(this);
        // Iconify renders the icon markup in these labels' text as font glyphs.
        Iconify.addIcons(iconUser, iconName, iconGender, iconMobile, iconPass, iconPassConfirm, iconSMS);
        setActionBar(getString(R.string.title_register), true);
        // The gender entries come from the genders string array; commitChange passes the selected
        // entry through StringLib.trimFontAwesome before sending it.
        FontAwesomeArrayAdapter<String> genderlist = new FontAwesomeArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, Arrays.asList(getResources().getStringArray(R.array.genders))
        );
        genderlist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mGender.setAdapter(genderlist);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lives only between onStart and onStop. An event posted by a network
        // callback while the activity is stopped reaches no handler here: its toast is not shown,
        // and a GotSMSCode will not start the countdown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // countDown stays null if no SMS code was ever received.
        if (countDown != null) {
            countDown.cancel();
        }
    }

    /**
     * Posted by commitChange when registration succeeds (state 1); closes the screen.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final PasswordChangeSuccess event) {
        finish();
    }

    /**
     * Posted by fetchSMSCode for states 2 and 3; the code it carries is not read here, and the
     * user types it into mSMSCode.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final GotSMSCode code) {
        showToast(R.string.toast_sms_code_sent);
        smsCountdown();
    }

    /**
     * Network callbacks post ToastMessage instead of calling showToast because they run off the
     * main thread; msgres is a string resource id.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(final ToastMessage toast) {
        showToast(toast.msgres);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.show_agreement) public void onClickShowAgreement() {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.getsms) public void onClickGetSMS() {
        // Each non-pass code shows its own toast and clears infoValidated; no value that
        // validateFields returns reaches the default branch. Only a pass leads on to fetchSMSCode.
        switch (validateFields()) {
            case VALIDATE_PASS:
                infoValidated = true;
                break;
            case VALIDATE_USERNAME_LENGTH:
                showToast(R.string.toast_invalid_username_length);
                infoValidated = false;
                break;
            case VALIDATE_PASSWORD_LENGTH:
                showToast(R.string.toast_invalid_password_length);
                infoValidated = false;
                break;
            case VALIDATE_PASSWORD_NOT_MATCH:
                showToast(R.string.toast_passwords_not_match);
                infoValidated = false;
                break;
            case VALIDATE_USERNAME_EMPTY:
                showToast(R.string.toast_username_empty);
                infoValidated = false;
                break;
            case VALIDATE_PASSWORD_EMPTY:
                showToast(R.string.toast_password_empty);
                infoValidated = false;
                break;
            case VALIDATE_PASSWORD_CONFIRM_EMPTY:
                showToast(R.string.toast_password_confirm_empty);
                infoValidated = false;
                break;
            case VALIDATE_LASTNAME_EMPTY:
                infoValidated = false;
                showToast(R.string.toast_lastname_empty);
                break;
            case VALIDATE_FIRSTNAME_EMPTY:
                infoValidated = false;
                showToast(R.string.toast_firstname_empty);
                break;
            case VALIDATE_MOBILE_EMPTY:
                infoValidated = false;
                showToast(R.string.toast_mobile_empty);
                break;
            case VALIDATE_MOBILE_INVALID:
                infoValidated = false;
                showToast(R.string.toast_mobile_invalid);
                break;
            case VALIDATE_AGREEMENT_NOT_CHECKED:
                infoValidated = false;
                showToast(R.string.toast_agreement_not_checked);
                break;
            default:
                infoValidated = false;
                break;
        }
        if (infoValidated) {
            fetchSMSCode();
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.register) public void onClickRegister() {
        // Validation runs again because the countdown's onFinish re-enables the fields, so they
        // can change after the code was requested. A cleared flag and a now-invalid field both
        // lead to the same toast_sms_not_fetched message.
        if (infoValidated && validateFields() == VALIDATE_PASS) {
            commitChange();
        } else {
            showToast(R.string.toast_sms_not_fetched);
        }
    }

    /**
     * Checks run in a fixed order and the first failure decides the result: username present and 3
     * to 25 long, last name, first name, mobile present and at least 11 long, password present and
     * 6 to 18 long, then confirmation present, matching, and agreement checked. For example, a
     * username "ab" with every other field blank returns VALIDATE_USERNAME_LENGTH, since length 2
     * < 3 is tested before any later field.
     */
    private int validateFields() {
        // Falls through to "confirmation empty" when every other check passes but the confirmation is blank
        int result = VALIDATE_PASSWORD_CONFIRM_EMPTY;
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();
        String confirm = mPasswordConfirm.getText().toString();
        String mobile = mMobile.getText().toString();
        String firstname = mFirstname.getText().toString();
        String lastname = mLastname.getText().toString();

        if (StringLib.isEmpty(username)) {
            result = VALIDATE_USERNAME_EMPTY;
        } else if (StringLib.length(username) < 3 || StringLib.length(username) > 25) {
            // Reached when the length falls outside 3 to 25 inclusive: 2 and 26 fail, while 3 and
            // 25 pass.
            result = VALIDATE_USERNAME_LENGTH;
        } else if (StringLib.isEmpty(lastname)) {
            result = VALIDATE_LASTNAME_EMPTY;
        } else if (StringLib.isEmpty(firstname)) {
            result = VALIDATE_FIRSTNAME_EMPTY;
        } else if (StringLib.isEmpty(mobile)) {
            result = VALIDATE_MOBILE_EMPTY;
        } else if (StringLib.length(mobile) < 11) {
            // Only a minimum is checked: "12345678901" (11 characters) passes, and longer values
            // are not rejected here.
            result = VALIDATE_MOBILE_INVALID;
        } else if (StringLib.isEmpty(password)) {
            result = VALIDATE_PASSWORD_EMPTY;
        } else if (StringLib.length(password) < 6 || StringLib.length(password) > 18) {
            result = VALIDATE_PASSWORD_LENGTH;
        } else if (!StringLib.isEmpty(confirm)) {
            // A non-empty confirmation is compared before the agreement is looked at: password
            // "secret1" with confirmation "secret2" yields VALIDATE_PASSWORD_NOT_MATCH even when
            // the agreement is unchecked.
            result = (!StringLib.equals(password, confirm)) ? VALIDATE_PASSWORD_NOT_MATCH : (!mAgreement.isChecked()) ? VALIDATE_AGREEMENT_NOT_CHECKED : VALIDATE_PASS;
        }
        return result;
    }

    /**
     * Locks the entered details while a code is pending; mSMSCode is left editable so the received
     * code can be typed during the wait.
     */
    private void smsCountdown() {
        disableField(mUsername, mLastname, mFirstname, mMobile, mPassword, mPasswordConfirm);
        mGender.setClickable(false);mGender.setFocusable(false);
        mAgreement.setClickable(false);mAgreement.setFocusable(false);mAgreement.setEnabled(false);
        // Runs 60000 ms with a tick every 1000 ms; the SMS button is disabled and relabelled on
        // every tick, so it cannot request another code until onFinish.
        countDown = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, and with at most 60000 ms left nothing
                // overflows; 59400 ms gives 59, shown through the seconds plural with that count.
                int secsUntilFinished = (int) millisUntilFinished / 1000;
                mSMSButton.setText(getResources().getQuantityString(R.plurals.seconds, secsUntilFinished, secsUntilFinished));
                mSMSButton.setBackgroundResource(R.drawable.main_button_disabled);
                mSMSButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the form and relabels the button for a retry; infoValidated is left as
                // it was, so registering stays possible after the countdown.
                enableField(mUsername, mLastname, mFirstname, mMobile, mPassword, mPasswordConfirm);
                mGender.setClickable(true);mGender.setFocusableInTouchMode(true);
                mAgreement.setClickable(true);mAgreement.setFocusable(true);mAgreement.setEnabled(true);
                mSMSButton.setText(getString(R.string.button_sms_retry));
                mSMSButton.setBackgroundResource(R.drawable.main_button);
                mSMSButton.setEnabled(true);
            }
        }.start();
    }

    private void fetchSMSCode() {
        String username = mUsername.getText().toString();
        String mobile = mMobile.getText().toString();
        Log.d("fields", mUsername.getText().toString()
                + mMobile.getText().toString() + mFirstname.getText().toString() +
                mLastname.getText().toString() + mGender.getSelectedItem().toString());
        // The request carries only the username, its StringLib.getHex form and the mobile number;
        // the other fields are checked locally but not sent until commitChange.
        Map<String, String> params = new HashMap<>();
        params.put("u_code", username);
        params.put("hex", StringLib.getHex(username));
        params.put("mobile", mobile);

        // enqueue returns at once, and the outcome arrives later in the callback on an OkHttp
        // thread.
        HttpLib.httpDo(params, "reg").enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                        // Clearing the flag forces a fresh successful fetch before onClickRegister
                        // will submit.
                        infoValidated = false;
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            // string() reads the whole body and closes it, so this branch needs no
                            // separate close.
                            ObjectNode data = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
                            int state = JsonLib.getInteger(data, "state");
                            // State 1 means the username is already registered. States 2 and 3
                            // both deliver a code in the "code" field and differ only in the debug
                            // log text. Any other state is treated as a network error.
                            switch (state) {
                                case 1:
                                    infoValidated = false;
                                    EventBus.getDefault().post(new ToastMessage(R.string.toast_user_already_registered));
                                    break;
                                case 2:
                                    EventBus.getDefault().post(new GotSMSCode(JsonLib.getString(data, "code")));
                                    if (UserLib.isDebug()) {
                                        Log.d("Returned state", StringLib.toString(state) + ", pending verification.");
                                        Log.d("code is", JsonLib.getString(data, "code"));
                                    }
                                    break;
                                case 3:
                                    EventBus.getDefault().post(new GotSMSCode(JsonLib.getString(data, "code")));
                                    if (UserLib.isDebug()) {
                                        Log.d("Returned state", StringLib.toString(state) + ", is new user.");
                                        Log.d("code is", JsonLib.getString(data, "code"));
                                    }
                                    break;
                                default:
                                    infoValidated = false;
                                    EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                                    break;
                            }
                        } else {
                            // An unsuccessful response still has an open body, closed here so the
                            // connection is released.
                            response.body().close();
                            infoValidated = false;
                            EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                        }
                    }
                }
        );
    }

    /**
     * Sends every form field together with the typed SMS code to "regsave"; the password goes
     * through StringLib.md5 rather than as typed, and the gender through
     * StringLib.trimFontAwesome. The username is final because the callback captures it for
     * RegisterComplete.
     */
    private void commitChange() {
        final String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();
        String mobile = mMobile.getText().toString();
        String firstname = mFirstname.getText().toString();
        String lastname = mLastname.getText().toString();
        String gender = StringLib.trimFontAwesome(mGender.getSelectedItem().toString());
        Map<String, String> params = new HashMap<>();

        params.put("u_code", username);
        params.put("mobile", mobile);
        params.put("hex", StringLib.getHex(username));
        params.put("password", StringLib.md5(password));
        params.put("first_name", lastname);
        params.put("last_name", firstname);
        params.put("sex", gender);
        params.put("code", mSMSCode.getText().toString());

        HttpLib.httpDo(params, "regsave").enqueue(
                new Callback() {
                    @Override
                    public void onFailure(Request request, IOException e) {
                        infoValidated = false;
                        EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(Response response) throws IOException {
                        if (response.isSuccessful()) {
                            ObjectNode data = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
                            int state = JsonLib.getInteger(data, "state");
                            switch (state) {
                                // Success posts a toast, then PasswordChangeSuccess, which
                                // finishes this activity, then a sticky RegisterComplete carrying
                                // the username so that a subscriber registering later still
                                // receives it.
                                case 1:
                                    EventBus.getDefault().post(new ToastMessage(R.string.toast_register_success));
                                    EventBus.getDefault().post(new PasswordChangeSuccess());
                                    EventBus.getDefault().postSticky(new RegisterComplete(username));
                                    break;
                                // infoValidated stays true here, so the user can correct mSMSCode
                                // and press register again without requesting a new code.
                                case 3: // wrong SMS code
                                    EventBus.getDefault().post(new ToastMessage(R.string.toast_sms_code_error));
                                    break;
                                default:
                                    // Other states and failures clear the flag, so a new code must
                                    // be fetched before registering.
                                    infoValidated = false;
                                    EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                                    break;
                            }
                        } else {
                            response.body().close();
                            infoValidated = false;
                            EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                        }
                    }
                }
        );
    }

}
