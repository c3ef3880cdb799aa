/*
 * Lets the user sign in with a username and password, and opens the password-recovery and
 * registration screens. doLogin validates the form, shows a progress dialog and calls
 * UserLib.fetchToken with an MD5 of the password. A GotToken event on the main thread dismisses
 * the dialog and, on success, opens MainActivity. Events arrive only while registered between
 * onStart and onStop, and the sticky registration lets a RegisterComplete posted earlier fill in
 * the new username.
 */
package com.valbenor.donation.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnEditorAction;
import butterknife.OnTextChanged;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotToken;
import com.valbenor.donation.events.RegisterComplete;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.joanzapata.android.iconify.Iconify;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.droidparts.widget.ClearableEditText;

public class LoginActivity extends Activity {
    @InjectView(R.id.clanlogo)
    ImageView clanLogo;

    @InjectView(R.id.iconPhone)
    TextView iconUser;

    @InjectView(R.id.iconPass)
    TextView iconPass;

    @InjectView(R.id.forgetpass)
    Button forgetPass;

    @InjectView(R.id.register)
    Button register;

    @InjectView(R.id.oldPhone)
    ClearableEditText mUsername;

    @InjectView(R.id.password)
    ClearableEditText mPassword;

    /**
     * Created anew by each login attempt in loginProgress and null until the first attempt.
     */
    private ProgressDialog mLoginProgress;

    private Toast mShowingToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.inject(this);

        Iconify.addIcons(iconUser, iconPass);

        // Measuring with zero specs gives each button's natural width before layout, and the
        // narrower one is widened to match: 240 and 180 px make register 240 px. With equal widths
        // forgetPass is set to its own width, which changes nothing.
        forgetPass.measure(0, 0);
        register.measure(0, 0);
        int width = Math.max(forgetPass.getMeasuredWidth(), register.getMeasuredWidth());
        if(forgetPass.getMeasuredWidth() > register.getMeasuredWidth()) {
            register.setWidth(width);
        } else {
            forgetPass.setWidth(width);
        }

        // Prefilling fires onUsernameChange, which clears the password field.
        if(DBUtil.hasKey("u_code")) {
            mUsername.setText(DBUtil.getString("u_code"));
        }

        // A stored, non-empty image URL is loaded with the bundled logo as placeholder; otherwise
        // the bundled logo itself is shown, both with rounded corners.
        if(DBUtil.hasKey("clan_image_url") && !StringLib.isEmpty(DBUtil.getString("clan_image_url"))) {
            Picasso.with(this)
                    .load(DBUtil.getString("clan_image_url"))
                    .placeholder(R.drawable.logo)
                    .transform(new RoundedCornersTransformation(10, 2))
                    .noFade()
                    .into(clanLogo);
        } else {
            Picasso.with(this)
                    .load(R.drawable.logo)
                    .transform(new RoundedCornersTransformation(10, 2))
                    .noFade()
                    .into(clanLogo);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the latest sticky events at once, so a RegisterComplete
        // posted while this screen was stopped still reaches it.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels Picasso requests tagged with this activity.
        Picasso.with(this).cancelTag(this);
    }

    /**
     * Events handler
     */
    public void onEventMainThread(GotToken result) {
        // The dialog is dismissed either way; on success this activity finishes after starting
        // MainActivity, so back does not return to the login form.
        if (result.result) {
            mLoginProgress.dismiss();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            mLoginProgress.dismiss();
        }
    }

    public void onEventMainThread(RegisterComplete res) {
        // Removing the sticky event stops it from being delivered again at the next onStart and
        // overwriting what the user typed.
        EventBus.getDefault().removeStickyEvent(res);
        mUsername.setText(res.username);
    }

    public void onEventMainThread(ToastMessage toast) {
        showToast(toast.msgres);
    }


    /**
     * ButterKnife callbacks
     */
    @OnTextChanged(value = R.id.oldPhone, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onUsernameChange() {
        // Any username change, typed or set in code, clears the password so an old password is not
        // kept for a new username.
        mPassword.setText("");
    }

    @OnEditorAction(R.id.password)
    public boolean loginEditorAction(int action) {
        // Acts on the action id R.id.login or on IME_NULL, which the Enter key produces; any other
        // action returns false and is left to the text view.
        if(R.id.login == action || EditorInfo.IME_NULL == action) {
            doLogin();
            return true;
        }
        return false;
    }


    /**
     * View click events
     */
    @OnClick(R.id.login)
    public void clickLogin() {
        doLogin();
    }

    @OnClick(R.id.forgetpass)
    public void clickForgetPass() {
        Intent intent = new Intent(this, ChangePasswordActivity.class);
        intent.putExtra("type", ChangePasswordActivity.INTENT_FORGETPASSWORD);
        startActivity(intent);
    }

    @OnClick(R.id.register)
    public void clickRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }


    /**
     * Functional methods
     */
    private void loginProgress(String title, String msg) {
        mLoginProgress = new ProgressDialog(this);
        mLoginProgress.setIndeterminate(true);
        mLoginProgress.setTitle(title);
        mLoginProgress.setMessage(msg);
        // Back cancels the dialog, and cancelling calls HttpLib.cancelRequest with "login";
        // touches outside do not cancel it.
        mLoginProgress.setCancelable(true);
        mLoginProgress.setCanceledOnTouchOutside(false);
        mLoginProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                HttpLib.cancelRequest("login");
            }
        });
    }

    private void doLogin() {
        // Reset errors
        mUsername.setError(null);
        mPassword.setError(null);

        // Store values at the time of the login attempt
        String username = mUsername.getText().toString();
        String password = mPassword.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Password is checked before username, so when both are empty focusView ends on the
        // username field, the first in the form.
        if (StringLib.isEmpty(password)) {
            mPassword.setError(getString(R.string.error_empty_password));
            focusView = mPassword;
            cancel = true;
        }

        if (StringLib.isEmpty(username)) {
            mUsername.setError(getString(R.string.error_empty_username));
            focusView = mUsername;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            loginProgress(getString(R.string.dialog_logging_in), getString(R.string.dialog_please_wait));
            mLoginProgress.show();
            // Only the MD5 of the password is passed on; the dialog stays up until a GotToken
            // event arrives or the user cancels it.
            UserLib.fetchToken(username, StringLib.md5(password));
        }
    }

    private void showToast(int resId) {
        showToast(getString(resId));
    }

    private void showToast(CharSequence message) {
        // Cancelling the previous toast lets a new message replace it at once instead of waiting
        // behind it.
        if (mShowingToast != null) {
            mShowingToast.cancel();
        }
        mShowingToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        mShowingToast.show();
    }
}
