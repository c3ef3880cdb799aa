/*
 * Edits the "open" value in the stored user info through an allow/deny radio pair, and saves it
 * when the right action bar button is pressed.
 */
package com.valbenor.donation.ui.activities;

import android.os.Bundle;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valbenor.donation.R;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;

public class PersonalSettingActivity  extends ActionBarActivity {

    @InjectView(R.id.radioAllow)
    RadioButton radioAllow;
    @InjectView(R.id.radioDeny)
    RadioButton radioDeny;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalsetting);
        ButterKnife.inject(this);

        setActionBar(R.string.title_personalsetting, R.string.ab_button_goback, R.string.ab_button_save);

        // A missing "open" key preselects allow; when the key is present, true selects allow and
        // anything else selects deny.
        if (JsonLib.hasKey(UserLib.getUserInfo(), "open")) {
            if (JsonLib.hasKey(UserLib.getUserInfo(), "open") && JsonLib.getBoolean(UserLib.getUserInfo(), "open")) {
                radioAllow.setChecked(true);
            } else {
                radioDeny.setChecked(true);
            }
        } else {
            radioAllow.setChecked(true);
        }
    }


    @Override
    protected void onRightClick() {
        // Only radioAllow is read, so deny is saved as allow being unchecked. The boolean is
        // stored as a string through StringLib before the screen closes.
        UserLib.setUserInfo("open", StringLib.toString(radioAllow.isChecked()));
        finish();
    }
}
