/*
 * Shows one clan member's profile: score and rank, avatar, intro text, and pagers for family
 * members and feats. What the action bar's right button does depends on a mode passed in the
 * intent: edit the intro, bind the member, or return the member as a selection. onCreate reads the
 * intent extras and shows a progress dialog. onStart registers on the sticky EventBus and starts
 * the fetch chosen by nodeType. The first GotNodeInfo event stores the JSON and calls loadInfo,
 * which fills the widgets, sets the buttons and dismisses the dialog. Submit and bind results also
 * arrive as events, and they dismiss whichever dialog mProgress currently holds.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.BindNodeSuccess;
import com.valbenor.donation.events.ClanActionComplete;
import com.valbenor.donation.events.ClanJoined;
import com.valbenor.donation.events.FilterNodeSelected;
import com.valbenor.donation.events.GDBNeedsRefresh;
import com.valbenor.donation.events.GotNodeInfo;
import com.valbenor.donation.events.IndexPageNeedsRefresh;
import com.valbenor.donation.events.MissTargetSelected;
import com.valbenor.donation.events.NodeActionComplete;
import com.valbenor.donation.events.SearchClanComplete;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.events.UserDetailModifySuccess;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.MathLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.FourAvatarView.FourAvatarAdapter;
import com.valbenor.donation.widgets.FourAvatarView.FourAvatarFragment;
import com.valbenor.donation.widgets.ResizableImageView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.unbescape.html.HtmlEscape;

/**
 * User detail activity
 */
public class UserDetailActivity extends ActionBarActivity {

	/** user detail type */
	public static final int TYPE_VIEW = 0;
	/**
	 * The type values choose which action bar button loadInfo shows and which branch onRightClick
	 * runs.
	 */
	public static final int TYPE_BIND = 1;
	public static final int TYPE_MISS = 2;
	public static final int TYPE_FILTER = 3;
	/**
	 * The nodeType values choose which UserLib fetch onStart starts.
	 */
	public static final int NODETYPE_MOBILE = 0;
	public static final int NODETYPE_BACKEND = 1;
	public static final int NODETYPE_NODE = 2;
	public static final int NODETYPE_SPOUSE = 3;
	public static final int NODETYPE_CHILDREN = 4;
	
	/** user detail activity behavior */
	private boolean inEditMode;
	/**
	 * Copied from the server's "edit" flag. While true, the right button enters edit mode.
	 * onRightClick swaps it with inEditMode on each toggle, and exactly one of the two is true
	 * once the user has started editing.
	 */
	private boolean edit;
	
	/** user info data */
	private int type;
	private int nodeType;
	/**
	 * Stays null until the first GotNodeInfo arrives. That handler uses the null check so that
	 * only the first result is loaded.
	 */
	private ObjectNode data;
    private int nodeId;
    /**
     * clanId and clanNodeId come from the loaded data. The intro submit and bindNode both use
     * them, and clanNodeId is also sent in the selection events.
     */
    private int clanId;
    private int clanNodeId;
    /**
     * The member name shown in the action bar. clanName, by contrast, comes from the intent extra
     * "name" and appears only in the welcome toast after a bind.
     */
    private String name;
    private String clanName;
    private long imageId;
    /**
     * When false, binding first asks the user to confirm that old bindings will be overwritten.
     */
    private boolean isSameAddress;
    /**
     * Holds the names of the "members" entries that have a spouse_id key. FilterNodeSelected sends
     * this list.
     */
    private ArrayList<String> spouses;
    
    /** original intro */
    private String textOriginal;

    /** progress dialog */
    private ProgressDialog mProgress;
	
	/** widgets */
    @InjectView(R.id.layoutScore) LinearLayout layoutScore;
    @InjectView(R.id.layoutFamilyMember) LinearLayout layoutFamilyMember;
    @InjectView(R.id.layoutFeats) LinearLayout layoutFeats;
    @InjectView(R.id.userScore) TextView userScore;
    @InjectView(R.id.userRank) TextView userRank;
	@InjectView(R.id.userAvatar) ResizableImageView userAvatar;
	@InjectView(R.id.introText) EditText introBox;
	@InjectView(R.id.fmTab) SmartTabLayout tabMembers;
	@InjectView(R.id.fmPager) ViewPager pagerMembers;
    @InjectView(R.id.featsTab) SmartTabLayout tabFeats;
    @InjectView(R.id.featsPager) ViewPager pagerFeats;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetail);
		// Must come after setContentView, because the views are looked up in the layout it
		// inflates.
		ButterKnife.inject(this);

		// getting extras / parameters
		type = getIntent().getIntExtra("type", TYPE_VIEW);
		clanName = getIntent().getStringExtra("name");
        nodeId = getIntent().getIntExtra("nodeId", 0);
        nodeType = getIntent().getIntExtra("nodeType", NODETYPE_MOBILE);
        isSameAddress = getIntent().getBooleanExtra("isSameAddress", false);
		// Miss mode always fetches as a plain node, whatever nodeType the intent carried.
		if (this.type == TYPE_MISS) nodeType = NODETYPE_NODE;

		// setting actionbar
		setActionBar(R.string.title_userdetail, true);

		// display progress
		loadProgress(getString(R.string.dialog_please_wait), getString(R.string.dialog_fetching_data));
		// The dialog stays up until loadInfo dismisses it. Cancelling it with back shows a toast
		// and finishes the activity.
		mProgress.show();
	}

	@Override
	public void onStart() {
		super.onStart();

		// starting event bus
		EventBus.getDefault().registerSticky(this);

		// downloading data from server
		switch (nodeType) {
			case NODETYPE_MOBILE:
				UserLib.fetchMobileUserInfo(nodeId);
				break;
			case NODETYPE_BACKEND:
				UserLib.fetchBackendUserInfo(nodeId);
				break;
			case NODETYPE_NODE:
				UserLib.fetchNodeInfo(nodeId);
                break;
            case NODETYPE_SPOUSE:
                UserLib.fetchRelationInfo(nodeId, FourAvatarFragment.SUBTYPE_SPOUSE);
                break;
            case NODETYPE_CHILDREN:
                UserLib.fetchRelationInfo(nodeId, FourAvatarFragment.SUBTYPE_CHILDREN);
		}
	}

    @Override
    public void onStop() {
        super.onStop();

        // unregister event bus
        EventBus.getDefault().unregister(this);
    }

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Only type and nodeId are saved. onCreate reads the other extras again from the intent.
		savedInstanceState.putInt("type", type);
		savedInstanceState.putInt("nodeId", nodeId);
	}

	@Override
	public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		type = savedInstanceState.getInt("type");
		nodeId = savedInstanceState.getInt("nodeId");
		// data is not kept: onStart fetches it again, and a recreated screen shows it once it arrives.
	}

	public void onEventMainThread(ToastMessage toast) {
		showToast(toast.msgres);
    }

	public void onEventMainThread(GotNodeInfo res) {
		// Removing the sticky event keeps the same result from being delivered again at the next
		// registerSticky.
		EventBus.getDefault().removeStickyEvent(res);
		// Later results are dropped, so a refetch after a restart doesn't rebuild the pagers.
		if (data == null) {
			data = res.data;
			loadInfo();
		}
    }

    public void onEventMainThread(UserDetailModifySuccess res) {
        // On success, the screen switches to the action bar that loadInfo uses when editing isn't
        // allowed. The progress dialog is dismissed whatever the result.
        if (res.result) {
            showToast(R.string.toast_submitted_pending_audit);
            setActionBar(name, true);
        }
        mProgress.dismiss();
    }

    /**
     * Refreshes the user's own info, then posts sticky events so that other screens receive them
     * when they next register, and closes this screen.
     */
    public void onEventMainThread(BindNodeSuccess res) {

        // refresh user data
        UserLib.fetchUserInfo();

        // display toast
        showToast(getString(R.string.toast_join_clan_welcome, clanName));

        // update events
        EventBus.getDefault().postSticky(new ClanActionComplete());
        EventBus.getDefault().postSticky(new NodeActionComplete());
        EventBus.getDefault().postSticky(new SearchClanComplete());
        EventBus.getDefault().postSticky(new ClanJoined());
        EventBus.getDefault().postSticky(new IndexPageNeedsRefresh());
        EventBus.getDefault().postSticky(new GDBNeedsRefresh());

        // dismiss progress
        mProgress.dismiss();

        // finish activity
        finish();
    }

	@Override
	protected void onRightClick() {
		// Each case matches the right button that loadInfo set for that type.
		switch (type) {
			case TYPE_VIEW:
				final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// A branch runs only while edit is true (enter edit mode) or inEditMode is true
				// (save). If the server's edit flag was false, neither is true and nothing
				// happens.
				if (this.edit) {
					// mode change to edit
					textOriginal = introBox.getText().toString();
					introBox.setClickable(true);
					introBox.setFocusableInTouchMode(true);
					introBox.requestFocus();
					introBox.setSelection(introBox.getText().length());
					imm.showSoftInput(introBox, InputMethodManager.SHOW_IMPLICIT);
					setActionBar(name, R.string.ab_button_goback, R.string.ab_button_save);
					this.inEditMode = true;
					this.edit = false;
				} else if (this.inEditMode) {
					introBox.setClickable(false);
					introBox.setFocusable(false);
					introBox.clearFocus();
					imm.hideSoftInputFromWindow(introBox.getWindowToken(), 0);
					setActionBar(name, R.string.ab_button_goback, R.string.ab_button_edit);
					this.inEditMode = false;
					this.edit = true;

					// submit data to server if there is any change
					final String textNew = introBox.getText().toString();

					// A changed text is submitted only after the user confirms. For example, "Hi"
					// edited to "Hi!" opens the dialog, while unchanged text sends nothing.
					if (!StringLib.equals(textOriginal, textNew)) {
						// build alert dialog
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getString(R.string.dialog_confirm_submit));
						builder.setMessage(getString(R.string.dialog_confirm_submit_msg));
						builder.setCancelable(false);
						builder.setPositiveButton(getString(R.string.button_confirm).toUpperCase(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

								// A new dialog is created for each submit, and
								// UserDetailModifySuccess dismisses it.
								loadProgress(getString(R.string.dialog_please_wait), getString(R.string.dialog_submitting_data));
								mProgress.show();
								// This local data, which hides the field of the same name, carries
								// only "remarks".
								ObjectNode data = JsonLib.createObjNode();
								data.put("remarks", textNew);
								UserLib.submitUserIntro(UserDetailActivity.this.clanId, UserDetailActivity.this.clanNodeId, data);
							}
						});
						builder.setNegativeButton(getString(R.string.button_cancel).toUpperCase(), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				}
				break;
			case TYPE_BIND:
				// bind clan member
                if (isSameAddress) {

                    // binding clan member
                    UserLib.bindNode(clanId, clanNodeId);

                    // display progress
                    bindProgress(getString(R.string.dialog_please_wait), getString(R.string.dialog_binding_node));
                    mProgress.show();
                } else {

                    // display warning to overwrite old bindings
                    // build alert dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.dialog_informational));
                    builder.setMessage(getString(R.string.dialog_bind_address_overwrite));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.button_confirm).toUpperCase(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // binding clan member
                            UserLib.bindNode(clanId, clanNodeId);

                            // display progress
                            bindProgress(getString(R.string.dialog_please_wait), getString(R.string.dialog_binding_node));
                            mProgress.show();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.button_cancel).toUpperCase(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
				break;
			case TYPE_MISS:
				// finish activity
				EventBus.getDefault().postSticky(new MissTargetSelected(clanNodeId, name, imageId));
				EventBus.getDefault().postSticky(new NodeActionComplete());
				finish();
				break;
            case TYPE_FILTER:
				// finish activity
				EventBus.getDefault().postSticky(new FilterNodeSelected(clanNodeId, name, spouses));
				EventBus.getDefault().postSticky(new NodeActionComplete());
				finish();
				break;
		}
	}

	/**
	 * Does nothing when imageId is 0 or less. ZoomImageActivity gets no "type" extra here, so it
	 * defaults to TYPE_ID and reads "imageId".
	 */
	@OnClick(R.id.userAvatar)
	public void onClickAvatar() {
		if (this.imageId > 0) {
			Intent intent = new Intent(this, ZoomImageActivity.class);
			intent.putExtra("imageId", imageId);
			startActivity(intent);
		}
	}

	/**
	 * initializing progress dialog
	 */
	private void loadProgress(String title, String message) {
		// Replaces mProgress each time it is called. The back key cancels the dialog but a touch
		// outside does not, and cancelling shows a toast and finishes the activity.
		mProgress = new ProgressDialog(this);
		mProgress.setIndeterminate(true);
		mProgress.setTitle(title);
		mProgress.setMessage(message);
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(false);
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				showToast(R.string.toast_user_cancel);
				mProgress.dismiss();
				finish();
			}
		});
	}

        /**
         * initializing progress dialog
         */
        private void bindProgress(String title, String message) {
                // Like loadProgress, except that cancelling also aborts the pending bind request.
                mProgress = new ProgressDialog(this);
                mProgress.setIndeterminate(true);
                mProgress.setTitle(title);
                mProgress.setMessage(message);
                mProgress.setCancelable(true);
                mProgress.setCanceledOnTouchOutside(false);
                mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                                showToast(R.string.toast_user_cancel);
                                HttpLib.cancelRequest("binddetail");
                                mProgress.dismiss();
                                finish();
                        }
                });
        }

	/**
	 * loading user info to UI
	 */
	private void loadInfo() {

        // retrieving data + defining variable
		boolean view = JsonLib.getBoolean(data, "view");
		// Seeds the edit/inEditMode toggle used by onRightClick.
		this.edit = JsonLib.getBoolean(data, "edit");
        this.clanId = JsonLib.getInteger(data, "clan_id");
        this.clanNodeId = JsonLib.getInteger(data, "clan_detail_id");
        this.name = JsonLib.getString(data, "name");
        int score = JsonLib.getInteger(data, "score");
        // The rank is read from the "sort" key.
        int rank = JsonLib.getInteger(data, "sort");
        this.imageId = JsonLib.getLong(data, "image_id");
        // The remarks arrive HTML-escaped and are unescaped before display, so "&amp;" becomes
        // "&".
        String intro = HtmlEscape.unescapeHtml(JsonLib.getString(data, "remarks"));
        String imageUrl = HttpLib.getImageUrl(imageId);
        this.spouses = new ArrayList<String>();
        // Collects the names of members who have a spouse_id key. FilterNodeSelected sends this
        // list.
        ArrayNode members = JsonLib.getArrayNode(data, "members");
        for (JsonNode node : members)
            if (JsonLib.hasKey(node, "spouse_id"))
                spouses.add(JsonLib.getString(node, "name"));
        boolean dead = JsonLib.getBoolean(data, "dead");

		// setting actionbar
		switch (this.type) {
			case TYPE_VIEW:
				if (this.edit)
					setActionBar(this.name, R.string.ab_button_goback, R.string.ab_button_edit);
				else
					setActionBar(this.name, true);
				break;
			case TYPE_BIND:
                // The Bind button appears only when the member is not dead and the data has no
                // "score" key.
                if (dead || JsonLib.hasKey(data, "score"))
                    setActionBar(this.name, true);
                else
                    setActionBar(this.name, R.string.ab_button_goback, R.string.ab_button_bind);
				break;
			case TYPE_MISS:
				// Only a dead member gets a Select button in miss mode.
				if (dead) {
					// dead clan member
					setActionBar(this.name, R.string.ab_button_goback, R.string.ab_button_select);
				} else {
					// alive clan member
					setActionBar(this.name, true);
				}
				break;
            case TYPE_FILTER:
                setActionBar(this.name, R.string.ab_button_goback, R.string.ab_button_select);
                break;
		}

        // display score and rank
        if (data.has("score") && data.has("sort")) {
            this.userScore.setText(getString(R.string.caption_userscore, score));
            this.userRank.setText(getString(R.string.caption_userrank, rank));
        } else {
            this.layoutScore.setVisibility(LinearLayout.GONE);
        }

		// loading avatar
		if (imageId > 0)
			Picasso.with(this).load(imageUrl).placeholder(R.drawable.default_avatar).noFade().into(userAvatar);
		else
			Picasso.with(this).load(R.drawable.default_avatar).noFade().into(userAvatar);

		// loading intro
		if (StringLib.isEmpty(intro) || intro.trim().equals("null")) {
			// loading default text
			introBox.setText(R.string.caption_intro_empty);
			introBox.setTextSize(24);
			introBox.setTypeface(null, Typeface.BOLD);
			introBox.setGravity(Gravity.CENTER);
			introBox.setTextColor(getResources().getColor(R.color.lightgray));
		} else {
			// loading intro text
			introBox.setText(intro);
		}

		// loading extra view layout
		if (view && data.has("members"))
			layoutFamilyMember.setVisibility(LinearLayout.VISIBLE);
		if (view && data.has("imageList"))
			layoutFeats.setVisibility(LinearLayout.VISIBLE);

	    // initializing family member viewpager
        if (layoutFamilyMember.getVisibility() != View.GONE) {
            // The page count comes from MathLib.roundUp of the member count and 4. The adapter
            // receives that count together with the members array as a JSON string.
            int pages = MathLib.roundUp(data.get("members").size(), 4);
            FourAvatarAdapter adapterMembers = new FourAvatarAdapter(getSupportFragmentManager(), pages, FourAvatarFragment.TYPE_MEMBER, data.get("members").toString());
            pagerMembers.setAdapter(adapterMembers);
            tabMembers.setViewPager(pagerMembers);
        }

        // initializing feats viewpager
        if (layoutFeats.getVisibility() != View.GONE) {
            // Same setup as the family pager, but for the "imageList" array with TYPE_FEATS.
            int pages = MathLib.roundUp(data.get("imageList").size(), 4);
            FourAvatarAdapter adapterFeats = new FourAvatarAdapter(getSupportFragmentManager(), pages, FourAvatarFragment.TYPE_FEATS, data.get("imageList").toString());
            pagerFeats.setAdapter(adapterFeats);
            tabFeats.setViewPager(pagerFeats);
        }

		// dismiss progress
		mProgress.dismiss();
	}
}
