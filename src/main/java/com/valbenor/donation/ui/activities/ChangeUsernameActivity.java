/*
 * Lets a signed-in user replace their username after confirming an SMS code. The get-SMS button
 * checks the new name locally, sets infoValidated and asks the "u_code_modi" endpoint for a code,
 * and the resulting GotSMSCode event locks the name field for a 60-second resend countdown. Submit
 * sends the name and code to "u_code_modi_save" and, on success, asks UserLib.fetchToken for a
 * token under the new name. A GotToken event with a true result shows the success toast, refreshes
 * user info and closes the screen.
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
import com.valbenor.donation.events.GotToken;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.UserLib;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;

import org.droidparts.widget.ClearableEditText;

public class ChangeUsernameActivity extends ActionBarActivity {
    @InjectView(R.id.iconUser)
    TextView iconUser;
    @InjectView(R.id.iconSMS)
    TextView iconSMS;

    @InjectView(R.id.username)
    ClearableEditText mUsername;
    @InjectView(R.id.smscode)
    ClearableEditText mSMSCode;
    @InjectView(R.id.getsms)
    Button getSMS;

    /**
     * Set true as soon as the local checks in onClickGetSMS pass, before any reply arrives. Failed
     * requests and most error replies set it back to false, and onClickChangeUsername requires it.
     */
    private boolean infoValidated = false;
    private CountDownTimer countDown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeusername);
        ButterKnife.inject(this);
        setActionBar(R.string.title_change_username, true);

        Iconify.addIcons(iconUser, iconSMS);
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Cancels a running countdown so it stops updating the button of a destroyed activity.
        if (countDown != null)
            countDown.cancel();
    }

    public void onEventMainThread(GotSMSCode code) {
        showToast(R.string.toast_sms_code_sent);
        smsCountdown();
    }

    /**
     * Only a true result is handled; a false GotToken produces nothing here.
     */
    public void onEventMainThread(GotToken res) {
        if (res.result) {
            showToast(R.string.toast_username_change_success);
            UserLib.fetchUserInfo();
            finish();
        }
    }

    public void onEventMainThread(ToastMessage toast) {
        showToast(toast.msgres);
    }

    @OnClick(R.id.getsms)
    public void onClickGetSMS() {
        // Uses the length of the raw text with inclusive bounds: "ab" (2) is rejected, while "abc"
        // (3) and a 25-character name pass.
        if (mUsername.getText().length() < 3 || mUsername.getText().length() > 25) {
            showToast(R.string.toast_invalid_username_length);
        } else if (mUsername.getText().toString().equals(UserLib.getUsername())) {
            showToast(R.string.toast_username_is_same);
        } else {
            // Set before the request is sent; the callbacks clear it again if the request fails.
            infoValidated = true;
            fetchSMSCode(mUsername.getText().toString());
        }
    }

    @OnClick(R.id.submit)
    public void onClickChangeUsername() {
        // Relies only on the flag; the name is not checked again before committing.
        if (infoValidated) {
            commitChange();
        } else {
            showToast(R.string.toast_sms_not_fetched);
        }
    }

    private void smsCountdown() {
        // Only the name field is locked; the SMS code field stays editable during the countdown.
        disableField(new ClearableEditText[]{mUsername});
        countDown = new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 42,700 ms left shows 42 seconds.
                int secsUntilFinished = ((int) millisUntilFinished) / 1000;
                getSMS.setText(getResources().getQuantityString(R.plurals.seconds, secsUntilFinished, secsUntilFinished));
                getSMS.setBackgroundResource(R.drawable.main_button_disabled);
                getSMS.setEnabled(false);
            }

            public void onFinish() {
                enableField(new ClearableEditText[]{mUsername});
                getSMS.setText(getString(R.string.button_sms_retry));
                getSMS.setBackgroundResource(R.drawable.main_button);
                getSMS.setEnabled(true);
            }
        }.start();
    }

    private void fetchSMSCode(String username) {
        // Starts from the credential map returned by UserLib.getAuth and adds the requested name
        // as u_code_2.
        Map<String, String> params = UserLib.getAuth();
        params.put("u_code_2", username);

        HttpLib.httpDo(params, "u_code_modi").enqueue(new com.squareup.okhttp.Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
                infoValidated = false;
                e.printStackTrace();
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (response.isSuccessful()) {
                    ObjectNode data = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
                    int state = JsonLib.getInteger(data, "state");
                    // Only state 1 counts as success; state 0 and every other value are reported
                    // as a network error.
                    switch (state) {
                        case 1:
                            EventBus.getDefault().post(new GotSMSCode(JsonLib.getString(data, "code")));
                            if (UserLib.isDebug())
                                Log.d("code is", JsonLib.getString(data, "code"));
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

    private void commitChange() {
        String username = mUsername.getText().toString();
        Map<String, String> params = UserLib.getAuth();
        params.put("u_code_2", username);
        params.put("code", mSMSCode.getText().toString());

        HttpLib.httpDo(params, "u_code_modi_save").enqueue(new com.squareup.okhttp.Callback() {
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
                        case 1: {
                            // Requests a token for the name now in the field, using the stored
                            // password; the resulting GotToken event drives the success handling.
                            UserLib.fetchToken(mUsername.getText().toString(), UserLib.getPassword());
                        }
                        break;
                        case 3: // wrong SMS code
                            // Keeps infoValidated set, so a mistyped code can be corrected and
                            // submitted again without a new SMS.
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
