/*
 * Shows the user's profile and account links as one list built from UserLib's values, and turns a
 * row click into the dialog or screen for that row. refreshItems fills the adapter's items and the
 * parallel rows list of title resources in one pass, and onItemSelected reads rows by position, so
 * the two must stay index for index. Dialog edits are saved through UserLib.setUserInfo. The list
 * is rebuilt in onStart and whenever GotUserInfo or UserInfoUpdated arrives between onStart and
 * onStop. A scanned QR code comes back through onActivityResult and opens ConfirmQRCodeActivity.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotUserInfo;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.events.UnbindClanSuccess;
import com.valbenor.donation.events.UserInfoUpdated;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.MyAccountListView.Item;
import com.valbenor.donation.widgets.MyAccountListView.ItemAdapter;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * The user's account: profile rows, and the way into the account's other screens. rows holds the
 * title resource of each list row (0 for a separator), so a click finds its row by title.
 */
public class MyAccountActivity extends ActionBarActivity {

	/**
	 * Package-visible because MyAccountActivity$$ViewInjector assigns it during
	 * ButterKnife.inject.
	 */
	@InjectView(R.id.accountList) ListView listView;

	private ItemAdapter adapter;
	/**
	 * Title resource of each shown row, index for index with the adapter's items; 0 marks a
	 * separator, which matches no case in onItemSelected, so clicking one does nothing.
	 */
	private ArrayList<Integer> rows = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myaccount);
		// Must follow setContentView, as the bound view comes from that layout, and come before
		// listView is used below.
		ButterKnife.inject(this);
		setActionBar(R.string.title_myaccount, true);

		adapter = new ItemAdapter(this, new ArrayList<Item>());
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Sticky registration also delivers at once the latest sticky event of each subscribed
		// type, so info posted before this screen started is still heard.
		EventBus.getDefault().registerSticky(this);
		// Edits made on other screens may have been saved while this one was stopped.
		refreshItems();
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(GotUserInfo result) {
		refreshItems();
	}

	public void onEventMainThread(UserInfoUpdated result) {
		refreshItems();
	}

	public void onEventMainThread(UnbindClanSuccess result) {
		// Asks UserLib to fetch the user info again rather than redrawing here.
		UserLib.fetchUserInfo();
	}

	public void onEventMainThread(ToastMessage toast) {
		showToast(toast.msgres);
	}

	@OnItemClick(R.id.accountList)
	public void onItemSelected(final int position) {
		// position indexes rows in display order, e.g. position 3 holds list_username and opens
		// ChangeUsernameActivity, while position 2 holds list_name, which has no case, so that row
		// does nothing.
		switch (rows.get(position)) {
		case R.string.list_username:
			startActivity(new Intent(this, ChangeUsernameActivity.class));
			break;
		case R.string.list_mobile:
			startActivity(new Intent(this, ChangeMobileActivity.class));
			break;
		case R.string.list_password:
			Intent password = new Intent(this, ChangePasswordActivity.class);
			password.putExtra("type", ChangePasswordActivity.INTENT_CHANGEPASSWORD);
			startActivity(password);
			break;
		case R.string.list_gender:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.dialog_modify_wildcard, adapter.getItemTitle(position)));
			final String[] genders = getResources().getStringArray(R.array.genders_iconless);
			builder.setItems(genders, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Saves the chosen entry's text, not its index, as "sex", without comparing it
					// to the current value.
					UserLib.setUserInfo("sex", genders[which]);
				}
			});
			builder.create().show();
			break;
		case R.string.list_birthday:
			// Each of these rows edits one text field; the string is the key handed to
			// UserLib.setUserInfo.
			editField(position, "birth");
			break;
		case R.string.list_email:
			editField(position, "email");
			break;
		case R.string.list_qq:
			editField(position, "qq");
			break;
		case R.string.list_education:
			editField(position, "schooling");
			break;
		case R.string.list_occupation:
			editField(position, "profession");
			break;
		case R.string.list_company:
			editField(position, "company");
			break;
		case R.string.list_position:
			editField(position, "position");
			break;
		case R.string.list_intro:
			Intent intro = new Intent(this, LongEditActivity.class);
			intro.putExtra("type", LongEditActivity.TYPE_INTRO);
			startActivity(intro);
			break;
		case R.string.list_hobby:
			Intent hobby = new Intent(this, LongEditActivity.class);
			hobby.putExtra("type", LongEditActivity.TYPE_HOBBY);
			startActivity(hobby);
			break;
		case R.string.list_comm_address:
			// The prefix picks which stored address fields are copied into the Intent: none for
			// the communication address, "b_" for the clan address.
			setAddress(SetAddressActivity.TYPE_SET_COMM_ADDRESS, "");
			break;
		case R.string.list_clan_address:
			setAddress(SetAddressActivity.TYPE_SET_CLAN_ADDRESS, "b_");
			break;
		case R.string.list_clan:
			// One row, two actions: a member is asked to confirm an unbind, anyone else opens the
			// clan search in join mode.
			if (UserLib.isJoinedClan()) {
				AlertDialog.Builder confirm = new AlertDialog.Builder(this);
				confirm.setTitle(R.string.dialog_informational);
				confirm.setMessage(R.string.dialog_confirm_unbind);
				confirm.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UserLib.unbindClan();
					}
				});
				confirm.setNegativeButton(R.string.button_cancel, null);
				confirm.create().show();
			} else {
				Intent search = new Intent(this, SearchClanActivity.class);
				search.putExtra("type", SearchClanActivity.TYPE_JOIN);
				startActivity(search);
			}
			break;
		case R.string.list_followed_clan:
			startActivity(new Intent(this, FollowedClanListActivity.class));
			break;
		case R.string.list_feats:
			startActivity(new Intent(this, FeatsListActivity.class));
			break;
		case R.string.list_scorelist:
			startActivity(new Intent(this, ScoreListActivity.class));
			break;
		case R.string.list_generate_qrcode:
			startActivity(new Intent(this, GenerateQRCodeActivity.class));
			break;
		case R.string.list_scan_qrcode:
			// Starts the scanner for a result, limited to QR codes and shown in ScannerActivity;
			// the answer arrives in onActivityResult.
			new IntentIntegrator(this)
					.setCaptureActivity(ScannerActivity.class)
					.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES)
					.initiateScan();
			break;
		case R.string.list_personalsetting:
			startActivity(new Intent(this, PersonalSettingActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gives null for a request code that is not the scanner's, and null contents for a
		// cancelled scan; both fall through to the default handling.
		IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
		if (result != null && result.getContents() != null) {
			Intent confirm = new Intent(this, ConfirmQRCodeActivity.class);
			confirm.putExtra("data", result.getContents());
			startActivity(confirm);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Edits one profile field in a dialog prefilled with the row's value; a changed value is saved.
	 */
	private void editField(int position, final String field) {
		View view = getLayoutInflater().inflate(R.layout.layout_dialog_edittext, null);
		final EditText input = (EditText) view.findViewById(R.id.dialog_edittext);
		// The row's current text, kept so the confirm handler can skip the save when nothing
		// changed, e.g. an email left as it was makes no call.
		final String value = adapter.getItemValue(position);
		input.setText(value);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_modify_wildcard, adapter.getItemTitle(position)));
		builder.setView(view);
		builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Null-safe comparison; an emptied field still counts as a change and is saved as
				// empty text.
				if (!StringLib.equals(value, input.getText().toString())) {
					UserLib.setUserInfo(field, input.getText().toString());
				}
			}
		});
		builder.setNegativeButton(R.string.button_cancel, null);
		builder.create().show();
	}

	/**
	 * prefix "" opens the communication address, "b_" the clan address.
	 */
	private void setAddress(int type, String prefix) {
		Intent intent = new Intent(this, SetAddressActivity.class);
		intent.putExtra("type", type);
		// Six code/name pairs plus the address: with prefix "b_", pass 3 reads "b_code3_name" and
		// "b_code3" but stores them as "name3" and "code3", so SetAddressActivity gets the same
		// extra names for either address.
		for (int i = 1; i <= 6; i++) {
			intent.putExtra("name" + i, UserLib.getStringField(prefix + "code" + i + "_name"));
			intent.putExtra("code" + i, UserLib.getStringField(prefix + "code" + i));
		}
		intent.putExtra("address", UserLib.getStringField(prefix + "address"));
		startActivity(intent);
	}

	/**
	 * rows is cleared first so it is refilled in step with the new items.
	 */
	private void refreshItems() {
		ArrayList<Item> items = new ArrayList<Item>();
		rows.clear();

		// Captured once, so the avatar's listener opens the id shown at this refresh.
		final long avatarId = UserLib.getAvatarId();
		// list_avatar has no case in onItemSelected; this row's own listener handles it.
		addItem(items, R.string.list_avatar, new Item(avatarId, R.string.list_avatar, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent zoom = new Intent(MyAccountActivity.this, ZoomImageActivity.class);
				zoom.putExtra("type", ZoomImageActivity.TYPE_ID);
				zoom.putExtra("imageId", avatarId);
				startActivity(zoom);
			}
		}));
		addItem(items, 0, new Item(true));
		addItem(items, R.string.list_name, UserLib.getName());
		addItem(items, R.string.list_username, UserLib.getUsername());
		addItem(items, R.string.list_mobile, UserLib.getMobile());
		addItem(items, R.string.list_password, "");
		addItem(items, 0, new Item(true));
		addItem(items, R.string.list_gender, UserLib.getGender());
		addItem(items, R.string.list_birthday, UserLib.getBirthday());
		addItem(items, R.string.list_email, UserLib.getEmail());
		addItem(items, R.string.list_qq, UserLib.getQQ());
		addItem(items, R.string.list_education, UserLib.getEducation());
		addItem(items, R.string.list_occupation, UserLib.getOccupation());
		addItem(items, R.string.list_company, UserLib.getCompany());
		addItem(items, R.string.list_position, UserLib.getPosition());
		addItem(items, R.string.list_intro, UserLib.getIntro());
		addItem(items, R.string.list_hobby, UserLib.getHobby());
		addItem(items, 0, new Item(true));
		addItem(items, R.string.list_comm_address, UserLib.getCommAddress());
		addItem(items, R.string.list_clan_address, UserLib.getClanAddress());
		addItem(items, 0, new Item(true));
		// onItemSelected checks isJoinedClan again at click time, not this caption.
		addItem(items, R.string.list_clan, UserLib.isJoinedClan()
				? UserLib.getClanName() : getString(R.string.caption_clan_not_joined));
		addItem(items, R.string.list_followed_clan, "");
		addItem(items, R.string.list_feats, "");
		addItem(items, R.string.list_scorelist, "");
		// The title stored in rows follows isCashier, so the switch reaches generate for cashiers
		// and scan for everyone else.
		addItem(items, UserLib.isCashier() ? R.string.list_generate_qrcode : R.string.list_scan_qrcode, "");
		addItem(items, R.string.list_personalsetting, "");

		adapter.updateItems(items);
	}

	private void addItem(ArrayList<Item> items, int titleres, String content) {
		addItem(items, titleres, new Item(titleres, content));
	}

	private void addItem(ArrayList<Item> items, int titleres, Item item) {
		// The only place rows grows, always beside items, which keeps position lookups right.
		rows.add(titleres);
		items.add(item);
	}
}
