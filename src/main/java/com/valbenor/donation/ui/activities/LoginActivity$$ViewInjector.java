/*
 * Binds the login screen's logo, icon labels, links and input fields to the activity and routes
 * their events to its methods. inject finds each required view by id and assigns it. It attaches
 * debounced click listeners to the forgotten-password, register and login buttons, a text watcher
 * to the username field and an editor-action listener to the password field. reset clears the
 * assigned fields.
 */
package com.valbenor.donation.ui.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valbenor.donation.R;

public class LoginActivity$$ViewInjector<T extends com.valbenor.donation.ui.activities.LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.clanlogo, "field 'clanLogo'");
    target.clanLogo = finder.castView(view, R.id.clanlogo, "field 'clanLogo'");
    // Some field names differ from their ids: iconPhone fills iconUser and oldPhone fills
    // mUsername.
    view = finder.findRequiredView(source, R.id.iconPhone, "field 'iconUser'");
    target.iconUser = finder.castView(view, R.id.iconPhone, "field 'iconUser'");
    view = finder.findRequiredView(source, R.id.iconPass, "field 'iconPass'");
    target.iconPass = finder.castView(view, R.id.iconPass, "field 'iconPass'");
    view = finder.findRequiredView(source, R.id.forgetpass, "field 'forgetPass' and method 'clickForgetPass'");
    target.forgetPass = finder.castView(view, R.id.forgetpass, "field 'forgetPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickForgetPass();
      }
    });
    view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'clickRegister'");
    target.register = finder.castView(view, R.id.register, "field 'register'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.oldPhone, "field 'mUsername' and method 'onUsernameChange'");
    target.mUsername = finder.castView(view, R.id.oldPhone, "field 'mUsername'");
    ((TextView) view).addTextChangedListener(
      new TextWatcher() {
        @Override public void onTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        @Override public void beforeTextChanged(
          CharSequence p0,
          int p1,
          int p2,
          int p3
        ) {
        }
        // Only the after-change callback is forwarded, so onUsernameChange runs once per edit,
        // including edits made through setText.
        @Override public void afterTextChanged(Editable p0) {
          target.onUsernameChange();
        }
      });
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword' and method 'loginEditorAction'");
    target.mPassword = finder.castView(view, R.id.password, "field 'mPassword'");
    ((TextView) view).setOnEditorActionListener(
      new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(
          TextView p0,
          int p1,
          KeyEvent p2
        ) {
          // Only the action id is passed on; the returned value tells the text view whether the
          // action was consumed.
          return target.loginEditorAction(p1);
        }
      });
    // The login button is looked up only to attach its click listener; no field holds it, so reset
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.login, "method 'clickLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clickLogin();
      }
    });
  }

  /**
   * Only the references are dropped; the text watcher and editor-action listener stay on their
   * views.
   */
  @Override public void reset(T target) {
    target.clanLogo = null;
    target.iconUser = null;
    target.iconPass = null;
    target.forgetPass = null;
    target.register = null;
    target.mUsername = null;
    target.mPassword = null;
  }
}
