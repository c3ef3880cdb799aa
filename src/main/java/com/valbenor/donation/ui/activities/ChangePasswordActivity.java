/*
 * Runs one screen for two flows chosen by the "type" intent extra: resetting a forgotten password,
 * or changing the signed-in user's password with the username fixed. Tapping get-SMS validates the
 * form, sets infoValidated and requests an SMS code. The OkHttp callbacks report back only by
 * posting events on EventBus, and the onEventMainThread handlers turn those events into toasts, a
 * 60-second resend countdown or closing the screen. The change button needs infoValidated and a
 * fresh validation before it sends the hashed new password and the SMS code.
 */
package com.valbenor.donation.ui.activities;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotSMSCode;
import com.valbenor.donation.events.PasswordChangeSuccess;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.droidparts.widget.ClearableEditText;

public class ChangePasswordActivity extends ActionBarActivity {
    /**
     * Values of the "type" extra; onCreate and the countdown's onFinish both read it and treat a
     * missing extra as the forgotten-password flow.
     */
    public static final int INTENT_FORGETPASSWORD = 0;
    public static final int INTENT_CHANGEPASSWORD = 1;

    /**
     * Result codes of validateFields; only VALIDATE_PASS lets a request go out, and each of the
     * other codes maps to its own toast in onClickGetSMS.
     */
    private final static int VALIDATE_PASS = 0;
    private final static int VALIDATE_USERNAME_LENGTH = 1;
    private final static int VALIDATE_PASSWORD_LENGTH = 2;
    private final static int VALIDATE_PASSWORD_NOT_MATCH = 3;

    private final static int VALIDATE_USERNAME_EMPTY = 4;
    private final static int VALIDATE_PASSWORD_EMPTY = 5;
    private final static int VALIDATE_PASSWORD_CONFIRM_EMPTY = 6;

    @InjectView(R.id.iconPhone)
    TextView iconUser;
    @InjectView(R.id.iconCode)
    TextView iconCode;
    @InjectView(R.id.iconPass)
    TextView iconPass;
    @InjectView(R.id.iconPassConfirm)
    TextView iconPassConfirm;

    @InjectView(R.id.oldPhone)
    ClearableEditText mUsername;
    @InjectView(R.id.password)
    ClearableEditText mPassword;
    @InjectView(R.id.passwordConfirm)
    ClearableEditText mPasswordConfirm;
    @InjectView(R.id.smscode)
    ClearableEditText mSMSCode;

    @InjectView(R.id.getsms)
    Button getSMS;
    @InjectView(R.id.buttonChangePassword)
    Button changePassword;

    /**
     * Becomes true only when onClickGetSMS sees VALIDATE_PASS. Failed requests and most
     * non-success replies set it back to false, which makes onClickChangePassword refuse.
     */
    private boolean infoValidated = false;
    private CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        ButterKnife.inject(this);
        int intentType = getIntent().getIntExtra("type", INTENT_FORGETPASSWORD);
        if (intentType == INTENT_FORGETPASSWORD) {
            setActionBar(getString(R.string.title_forget_password), true);
            changePassword.setText(R.string.button_reset_password);
        } else if (intentType == INTENT_CHANGEPASSWORD) {
            setActionBar(getString(R.string.title_change_password), true);
            // In change mode the username comes from the stored user and the field is locked, so
            // only the password can change.
            mUsername.setText(UserLib.getUsername());
            disableField(new ClearableEditText[]{mUsername});
        }

        Iconify.addIcons(iconUser, iconCode, iconPass, iconPassConfirm);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so events posted while the activity is stopped, such as a
        // late network reply, are not delivered here.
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
        // Stops the timer so its ticks no longer update the button of a destroyed activity.
        if (countDown != null)
            countDown.cancel();
    }

    /**
     * Delivered on the main thread although posted from an OkHttp callback, so the toast and the
     * countdown may touch views here.
     */
    public void onEventMainThread(GotSMSCode code) {
        showToast(R.string.toast_sms_code_sent);
        smsCountdown();
    }

    public void onEventMainThread(PasswordChangeSuccess res) {
        // Stores the password field text, hashed with StringLib.md5 as commitChange did, under the
        // "password" key before closing the screen.
        DBUtil.putString("password", StringLib.md5(mPassword.getText().toString()));
        finish();
    }

    public void onEventMainThread(ToastMessage toast) {
        showToast(toast.msgres);
    }

    @OnClick(R.id.getsms)
    public void onClickGetSMS() {
        // Turns the validation code into a toast and the infoValidated flag; any code other than
        // VALIDATE_PASS, including an unknown one, leaves the flag false.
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
            default:
                infoValidated = false;
                break;
        }
        // The SMS request goes out only after a full pass, using the username exactly as typed.
        if (infoValidated)
            fetchSMSCode(mUsername.getText().toString());
    }

    @OnClick(R.id.buttonChangePassword)
    public void onClickChangePassword() {
        // Validates again because the countdown's onFinish re-enables the fields, so their text
        // may have changed since the code was requested.
        if (infoValidated && validateFields() == VALIDATE_PASS) {
            commitChange();
        } else {
            showToast(R.string.toast_sms_not_fetched);
        }
    }

    /**
     * Checks the username, then the password, then the confirmation, and returns the code of the
     * first failure. Length bounds are inclusive: 3 to 25 for the username and 6 to 18 for the
     * password, as counted by StringLib.length. For example, username "ab" gives
     * VALIDATE_USERNAME_LENGTH whatever the passwords hold, while "alice" with password "secret1"
     * and an empty confirmation gives VALIDATE_PASSWORD_CONFIRM_EMPTY.
     */
    private int validateFields() {
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();
        String confirm = mPasswordConfirm.getText().toString();
        int result = VALIDATE_PASSWORD_CONFIRM_EMPTY;
        if (StringLib.isEmpty(username)) {
            result = VALIDATE_USERNAME_EMPTY;
        } else if (StringLib.length(username) < 3 || StringLib.length(username) > 25) {
            result = VALIDATE_USERNAME_LENGTH;
        } else {
            if (StringLib.isEmpty(password)) {
                result = VALIDATE_PASSWORD_EMPTY;
            } else if (StringLib.length(password) < 6 || StringLib.length(password) > 18) {
                result = VALIDATE_PASSWORD_LENGTH;
            } else {
                if (!StringLib.isEmpty(confirm)) {
                    if (!StringLib.equals(password, confirm))
                        result = VALIDATE_PASSWORD_NOT_MATCH;
                    else
                        result = VALIDATE_PASS;
                }
            }
        }
        return result;
    }

    /**
     * Locks all three text fields and disables the get-SMS button for 60 seconds, relabelling the
     * button once a second with the remaining time.
     */
    private void smsCountdown() {
        disableField(new ClearableEditText[]{mUsername, mPassword, mPasswordConfirm});
        countDown = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 59,400 ms left shows 59 seconds; the
                // count selects the plural form as well as filling in the number.
                int secsUntilFinished = ((int) millisUntilFinished) / 1000;
                getSMS.setText(getResources().getQuantityString(R.plurals.seconds, secsUntilFinished, secsUntilFinished));
                getSMS.setBackgroundResource(R.drawable.main_button_disabled);
                getSMS.setEnabled(false);
            }

            public void onFinish() {
                // In change mode the username stays locked, as set in onCreate; only the
                // forgotten-password flow frees it again.
                enableField(new ClearableEditText[]{mPassword, mPasswordConfirm});
                if (getIntent().getIntExtra("type", INTENT_FORGETPASSWORD) == INTENT_FORGETPASSWORD)
                    enableField(mUsername);
                getSMS.setText(getString(R.string.button_sms_retry));
                getSMS.setBackgroundResource(R.drawable.main_button);
                getSMS.setEnabled(true);
            }
        }.start();
    }

    /**
     * Sends the username as u_code and StringLib.getHex of it as hex to the "mdypwd" endpoint; the
     * result reaches the screen only through events posted from the callback.
     */
    private void fetchSMSCode(String username) {
        Map<String, String> params = new HashMap<>();
        params.put("u_code", username);
        params.put("hex", StringLib.getHex(username));
        HttpLib.httpDo(params, "mdypwd").enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                // Cleared here on the callback thread, so the change button refuses until a new
                // code is requested.
                infoValidated = false;
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Reply state 1 means a code was sent and 2 means the user is not registered; 0 or
                // any other value is reported as a network error.
                if (response.isSuccessful()) {
                    ObjectNode data = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
                    int state = JsonLib.getInteger(data, "state");
                    switch (state) {
                        case 1:
                            EventBus.getDefault().post(new GotSMSCode(JsonLib.getString(data, "code")));
                            if (UserLib.isDebug())
                                Log.d("code is", JsonLib.getString(data, "code"));
                            break;
                        case 2:
                            infoValidated = false;
                            EventBus.getDefault().post(new ToastMessage(R.string.toast_user_not_registered));
                            break;
                        case 0:
                        default:
                            infoValidated = false;
                            EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                            break;
                    }
                } else {
                    // The body is not read on this path, so it is closed here to release the
                    // response.
                    response.body().close();
                    infoValidated = false;
                    EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                }
            }
        });
    }

    /**
     * Sends the username, its hex form, the MD5 of the new password rather than the plain text,
     * and the SMS code to "mdypwdsave".
     */
    private void commitChange() {
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("u_code", username);
        params.put("hex", StringLib.getHex(username));
        params.put("password", StringLib.md5(password));
        params.put("code", mSMSCode.getText().toString());

        HttpLib.httpDo(params, "mdypwdsave").enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                infoValidated = false;
                EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ObjectNode node = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
                    int state = JsonLib.getInteger(node, "state");

                    switch (state) {
                        case 1:
                            // The success toast is posted before PasswordChangeSuccess, whose
                            // handler stores the hash and finishes the activity.
                            EventBus.getDefault().post(new ToastMessage(R.string.toast_password_change_success));
                            EventBus.getDefault().post(new PasswordChangeSuccess());
                            break;
                        case 3: // wrong SMS code
                            // Leaves infoValidated set, so the user can correct the SMS code and
                            // press change again without requesting a new one.
                            EventBus.getDefault().post(new ToastMessage(R.string.toast_sms_code_error));
                            break;
                        case 0:
                        default:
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
        });
    }
}
