/*
 * Runs a two-step change of the account's mobile number. Step one validates the password and new
 * number locally, then sends them with an MD5 of the password to "mobile_modi" to request an SMS
 * code. Step two sends the new number and the typed code to "mobile_modi_save". OkHttp answers on
 * background threads, so results come back as EventBus events and are handled on the main thread,
 * but only while the activity is registered between `onStart` and `onStop`. The `infoValidated`
 * flag, written from both UI and callback threads, decides whether submit may send step two.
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
import com.valbenor.donation.events.MobileChangeSuccess;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.Map;

import org.droidparts.widget.ClearableEditText;

public class ChangeMobileActivity extends ActionBarActivity {

  /**
   * These are result codes from `validateFields`, and `onClickGetSMS` switches on them. The checks
   * run in a fixed order and the first failing one is returned.
   */
  private static final int VALIDATE_PASS = 0;
  private static final int VALIDATE_PASSWORD_EMPTY = 1;
  private static final int VALIDATE_NEW_MOBILE_EMPTY = 2;
  private static final int VALIDATE_NEW_MOBILE_INVALID_LENGTH = 3;
  private static final int VALIDATE_NEW_MOBILE_IS_SAME = 4;

  @InjectView(R.id.iconPhone) TextView iconPhone;
  @InjectView(R.id.iconPassword) TextView iconPassword;
  @InjectView(R.id.iconNewPhone) TextView iconNewPhone;
  @InjectView(R.id.iconSMS) TextView iconSMS;
  @InjectView(R.id.oldPhone) ClearableEditText oldPhone;
  @InjectView(R.id.password) ClearableEditText mPassword;
  @InjectView(R.id.newPhone) ClearableEditText mMobile;
  @InjectView(R.id.smscode) ClearableEditText mSMSCode;
  @InjectView(R.id.getsms) Button getSMS;

  /**
   * Set true only when local validation passes, and set false by failure responses from either
   * request. Submit reads it instead of re-validating.
   */
  private boolean infoValidated;
  /**
   * Stays null until the first SMS code arrives. `onDestroy` cancels it so that ticks stop after
   * the screen ends.
   */
  private CountDownTimer countDown;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_changemobile);
    ButterKnife.inject(this);
    setActionBar(R.string.title_change_mobile, true);
    Iconify.addIcons(iconPhone, iconPassword, iconNewPhone, iconSMS);

    // Shows the current number read from stored user data and locks it. Validation compares the
    // new number with `UserLib.getMobile()`, not with this field.
    oldPhone.setText(UserLib.getMobile());
    disableField(oldPhone);
  }

  @Override public void onStart() {
    super.onStart();
    // Events posted while the activity is stopped are not delivered to it. A response that arrives
    // while the screen is in the background therefore gets no toast and no countdown.
    EventBus.getDefault().register(this);
  }

  @Override public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (countDown != null) {
      countDown.cancel();
    }
  }

  /**
   * The main-thread variant lets these handlers touch views even though the events are posted from
   * OkHttp callback threads.
   */
  public void onEventMainThread(GotSMSCode res) {
    showToast(R.string.toast_sms_code_sent);
    smsCountdown();
  }

  /**
   * Re-fetches the user info after the server accepts the change, then closes the screen.
   */
  public void onEventMainThread(MobileChangeSuccess res) {
    UserLib.fetchUserInfo();
    finish();
  }

  public void onEventMainThread(ToastMessage res) {
    showToast(res.msgres);
  }

  /**
   * `infoValidated` becomes true as soon as local checks pass and before the server answers.
   * Submit is allowed while the request is in flight, and a failed response clears the flag later.
   */
  @OnClick(R.id.getsms)
  public void onClickGetSMS() {
    // validate password and new mobile number
    switch (validateFields()) {
      case VALIDATE_PASSWORD_EMPTY:
        showToast(R.string.toast_password_empty);
        infoValidated = false;
        break;
      case VALIDATE_NEW_MOBILE_EMPTY:
        showToast(R.string.toast_new_mobile_empty);
        infoValidated = false;
        break;
      case VALIDATE_NEW_MOBILE_INVALID_LENGTH:
        showToast(R.string.toast_invalid_mobile_length);
        infoValidated = false;
        break;
      case VALIDATE_NEW_MOBILE_IS_SAME:
        showToast(R.string.toast_mobile_is_same);
        infoValidated = false;
        break;
      case VALIDATE_PASS:
        infoValidated = true;
        break;
      default:
        infoValidated = false;
        break;
    }
    if (infoValidated) {
      fetchSMSCode();
    }
  }

  /**
   * Only the flag is checked here; the fields are not validated again before step two.
   */
  @OnClick(R.id.submit)
  public void onClickChangeMobile() {
    if (infoValidated) {
      commitChange();
    } else {
      showToast(R.string.toast_sms_not_fetched);
    }

  }

  /**
   * Example: an empty password together with the new number "123" returns
   * `VALIDATE_PASSWORD_EMPTY`, because the password is checked first. With a password present,
   * "123" has length 3, which is below 11, so the result is `VALIDATE_NEW_MOBILE_INVALID_LENGTH`.
   * Only a minimum length is enforced, so a 12-digit number passes.
   */
  private int validateFields() {
    String password = mPassword.getText().toString();
    String newMobile = mMobile.getText().toString();

    if (StringLib.isEmpty(password)) {
      return VALIDATE_PASSWORD_EMPTY;
    }

    if (StringLib.isEmpty(newMobile)) {
      return VALIDATE_NEW_MOBILE_EMPTY;
    }

    if (StringLib.length(newMobile) < 11) {
      return VALIDATE_NEW_MOBILE_INVALID_LENGTH;
    }

    if (newMobile.equals(UserLib.getMobile())) {
      return VALIDATE_NEW_MOBILE_IS_SAME;
    }
    return VALIDATE_PASS;
  }

  private void smsCountdown() {
    // The password and number are locked while a code is outstanding, so the values the code was
    // requested for cannot be edited.
    disableField(mPassword, mMobile);
    // The timer runs for 60 seconds and ticks about once a second.
    countDown = new CountDownTimer(60000L, 1000L) {

      @Override public void onTick(long millisUntilFinished) {
        // The cast applies before the division. Example: 45300 ms becomes 45300 / 1000 = 45, so
        // the button shows the "seconds" plural for 45.
        int secsUntilFinished = (int) millisUntilFinished / 1000;
        getSMS.setText(getResources().getQuantityString(R.plurals.seconds, secsUntilFinished, secsUntilFinished));
        getSMS.setBackgroundResource(R.drawable.main_button_disabled);
        getSMS.setEnabled(false);
      }

      @Override public void onFinish() {
        // When the timer ends, the fields unlock and the button returns to its enabled look with
        // the retry text.
        enableField(mPassword, mMobile);
        getSMS.setText(getString(R.string.button_sms_retry));
        getSMS.setBackgroundResource(R.drawable.main_button);
        getSMS.setEnabled(true);
      }
    }.start();
  }

  private void fetchSMSCode() {
    String mobile = mMobile.getText().toString();
    String password = mPassword.getText().toString();
    // The auth parameters are extended with the new number and the MD5 of the typed password.
    Map<String, String> params = UserLib.getAuth();
    params.put("mobile", mobile);
    params.put("password", StringLib.md5(password));
    HttpLib.httpDo(params, "mobile_modi").enqueue(new Callback() {
      @Override public void onFailure(Request request, IOException e) {
        // Errors go through EventBus because this callback is not on the main thread.
        EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
        infoValidated = false;
        e.printStackTrace();
      }

      @Override public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
          ObjectNode root = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
          int state = JsonLib.getInteger(root, "state");
          switch (state) {
            // `state` 1 sends the returned code along in `GotSMSCode`, which starts the countdown.
            // `state` 2 means a wrong password, and any other value is reported as a network
            // error.
            case 1: // success
              EventBus.getDefault().post(new GotSMSCode(JsonLib.getString(root, "code")));
              if (UserLib.isDebug()) {
                Log.d("code is", JsonLib.getString(root, "code"));
              }
              return;
            case 2: // password error
              infoValidated = false;
              EventBus.getDefault().post(new ToastMessage(R.string.toast_login_password_error));
              return;
            default:
              infoValidated = false;
              EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
              return;
          }
        } else {
          // The body is never read on a non-2xx response, so it is closed explicitly here.
          response.body().close();
          infoValidated = false;
          EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
        }
      }
    });
  }

  private void commitChange() {
    String newMobile = mMobile.getText().toString();
    Map<String, String> params = UserLib.getAuth();
    params.put("mobile", newMobile);
    params.put("code", mSMSCode.getText().toString());
    // The second step sends the new number and the SMS code but no password.
    HttpLib.httpDo(params, "mobile_modi_save").enqueue(new Callback() {
      @Override public void onFailure(Request request, IOException e) {
        infoValidated = false;
        EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
        e.printStackTrace();
      }

      @Override public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
          ObjectNode root = JsonLib.parseJSON(response.body().string(), ObjectNode.class);
          int state = JsonLib.getInteger(root, "state");
          switch (state) {
            case 1:
              // The success toast is posted before `MobileChangeSuccess`, which finishes the
              // activity.
              EventBus.getDefault().post(new ToastMessage(R.string.toast_mobile_change_success));
              EventBus.getDefault().post(new MobileChangeSuccess());
              break;
            // A wrong code leaves `infoValidated` true, so the user can retype the code and submit
            // again without requesting a new SMS.
            case 3: // wrong SMS code
              EventBus.getDefault().post(new ToastMessage(R.string.toast_sms_code_error));
              return;
            default:
              infoValidated = false;
              EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
              return;
          }
        } else {
          // As in the first request, a non-2xx response closes the unread body, clears the flag
          // and reports a network error.
          response.body().close();
          infoValidated = false;
          EventBus.getDefault().post(new ToastMessage(R.string.toast_network_error));
        }
      }
    });
  }
}
