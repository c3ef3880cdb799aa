/*
 * Edits one long text chosen by the type extra: the user's intro or hobby from user info, or a
 * node intro passed in the intent. onCreate fills the editor and sets up an action bar with back
 * and save buttons. Save either writes the changed user-info field or posts the text as a sticky
 * LongString, then closes the screen.
 */
package com.valbenor.donation.ui.activities;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valbenor.donation.R;
import com.valbenor.donation.events.LongString;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;

import de.greenrobot.event.EventBus;

public class LongEditActivity extends ActionBarActivity {
	public static final int TYPE_INTRO = 0;
	public static final int TYPE_HOBBY = 1;
	public static final int TYPE_NODEINTRO = 2;

	private int type;
	private String originalText;

	private String field = "";
	private String title = "";

	@InjectView(R.id.longEdit)
	EditText longEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_longedit);

		ButterKnife.inject(this);

		// A missing type extra falls back to TYPE_INTRO.
		this.type = getIntent().getIntExtra(
				"type", TYPE_INTRO);

		switch (type) {
		case TYPE_INTRO:
			title = getString(R.string.list_intro);
			field = "intro";
			originalText = JsonLib.getString(UserLib.getUserInfo(), field);
			break;

		case TYPE_HOBBY:
			title = getString(R.string.list_hobby);
			field = "hobby";
			originalText = JsonLib.getString(UserLib.getUserInfo(), field);
			break;

		case TYPE_NODEINTRO:
			title = getString(R.string.list_intro);
			// field stays empty for this type; the text comes from the intent and goes back by
			// event rather than being saved here.
			originalText = getIntent().getStringExtra("text");
			break;
		}

		longEdit.setText(originalText);

		setActionBar(
				getString(R.string.dialog_modify_wildcard, title),
				getString(R.string.ab_button_goback),
				getString(R.string.ab_button_save));
	}

	@Override
	protected void onRightClick() {
		String editValue = longEdit.getText().toString();

		switch (type) {
		case TYPE_INTRO:
		case TYPE_HOBBY:
			// Writes only when the text changed, so saving without edits makes no update.
			if (!StringLib.equals(originalText, editValue)) {
				UserLib.setUserInfo(
						field,
						editValue);
			}
			break;
		case TYPE_NODEINTRO:
			// Posted sticky so a screen that registers later still receives the edited text.
			EventBus.getDefault().postSticky(new LongString(editValue));
			break;
		}
        finish();
	}
}
