/*
 * Shows one clan's logo and introduction. Depending on the "type" extra, the action bar's right
 * button lets the user follow or unfollow the clan, or ask to join it. onCreate reads the extras,
 * builds the action bar, shows a progress dialog and requests the clan info. Results reach the
 * screen as main-thread events while it is registered, between onStart and onStop. Follow changes
 * are saved through UserLib and joins go through doJoinClan. Both end by posting sticky events so
 * other screens refresh or close, and then this screen finishes.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.ClanActionComplete;
import com.valbenor.donation.events.GDBNeedsRefresh;
import com.valbenor.donation.events.GotClanDetail;
import com.valbenor.donation.events.IndexPageNeedsRefresh;
import com.valbenor.donation.events.JoinClanSuccess;
import com.valbenor.donation.events.SearchClanComplete;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.ResizableImageView;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class ClanDetailActivity extends ActionBarActivity {
    /**
     * Values of the "type" extra. They differ from ClanListActivity's own TYPE_ constants, so
     * callers must pass these.
     */
    public final static int TYPE_VIEW = 0;
    public final static int TYPE_FOLLOW = 1;
    public final static int TYPE_JOIN = 2;

    @InjectView(R.id.clanLogo)
    ResizableImageView clanLogo;
    @InjectView(R.id.clanIntro)
    TextView clanIntro;

    /**
     * Picks the action bar buttons in setupActionBar and the action taken in onRightClick.
     */
    private int viewType;
    private int clanId;
    private String clanName;
    /**
     * Only the follow branch of onRightClick reads address, so join callers may leave the extra
     * out and it stays null.
     */
    private String address;
    /**
     * Stays 0 until a GotClanDetail event with a positive image id arrives.
     */
    private long imageId;
    /**
     * Set only for TYPE_FOLLOW, in setupActionBar, and read only by that branch of onRightClick.
     */
    private boolean isFollowed;
    private ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clandetail);
        ButterKnife.inject(this);

        viewType = getIntent().getIntExtra("type", TYPE_VIEW);
        clanId = getIntent().getIntExtra("clanId", 0);
        clanName = getIntent().getStringExtra("name");
        address = getIntent().getStringExtra("address");

        // Must run after the extras are read, because the buttons depend on viewType and clanId.
        setupActionBar();

        // The GotClanDetail handler dismisses this dialog. Cancelling it with back closes the
        // screen.
        loadProgress(getString(R.string.dialog_please_wait),
                getString(R.string.dialog_fetching_data));
        mProgress.show();
        UserLib.fetchClanInfo(clanId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Plain registration: sticky events posted earlier are not replayed to this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRightClick() {
        if (viewType == TYPE_FOLLOW) {
            // The list is edited in place and then written back with updateFollowedList below.
            ArrayNode list = UserLib.getFollowedList();
            // isFollowed was set in setupActionBar, so this branch toggles the state that the
            // button label showed.
            if (isFollowed) {
                for (int i = 0; i < list.size(); i++) {
                    if (JsonLib.getInteger(list.get(i), "clan_id") == clanId) {
                        list.remove(i);
                    }
                }
                showToast(R.string.toast_clan_unfollowed);
            } else {
                // clan_id is the key that setupActionBar and the removal loop above match on.
                ObjectNode data = JsonLib.createObjNode();
                data.put("name", clanName);
                data.put("address", address);
                data.put("clan_id", clanId);
                list.add(data);

                showToast(R.string.toast_clan_followed);
            }
            UserLib.updateFollowedList(list);

            // Posted sticky so a stopped screen that registers for sticky events, such as
            // ClanListActivity, still gets ClanActionComplete when it restarts and closes as well.
            EventBus.getDefault().postSticky(new SearchClanComplete());
            EventBus.getDefault().postSticky(new ClanActionComplete());
            finish();
        } else if (viewType == TYPE_JOIN) {
            // The JoinClanSuccess handler dismisses the dialog created below.
            UserLib.doJoinClan(clanId);

            loadProgress(R.string.dialog_please_wait, R.string.dialog_joining_clan);
            mProgress.show();
        }
    }

    /**
     * The event carries a string resource id, shown as a toast while the screen is started.
     */
    public void onEventMainThread(ToastMessage toast) {
        showToast(toast.msgres);
    }

    public void onEventMainThread(GotClanDetail res) {
        // Only a positive id has a server image. Its id is kept so that a tap on the logo can open
        // the zoomed view, and the default avatar shows while the image loads.
        if (res.imageId > 0) {
            imageId = res.imageId;
            String imageUrl = HttpLib.getImageUrl(res.imageId);
            Picasso.with(this)
                    .load(imageUrl)
                    .placeholder(R.drawable.default_avatar)
                    .transform(new RoundedCornersTransformation(10, 2))
                    .noFade()
                    .into(clanLogo);
        } else {
            // Without an image, the default avatar also goes through Picasso, so it replaces any
            // earlier request on clanLogo.
            Picasso.with(this)
                    .load(R.drawable.default_avatar)
                    .noFade()
                    .into(clanLogo);
        }

        if (!StringLib.isEmpty(res.intro)) {
            clanIntro.setText(res.intro);
        } else {
            // An empty intro shows a centered, bold, gray placeholder caption instead.
            clanIntro.setText(R.string.caption_intro_empty);
            clanIntro.setTextSize(24.0f);
            clanIntro.setTypeface(null, Typeface.BOLD);
            clanIntro.setGravity(Gravity.CENTER);
            clanIntro.setTextColor(getResources().getColor(R.color.lightgray));
        }

        mProgress.dismiss();
    }

    /**
     * Refreshes user info, shows a notice when "b_code5" is empty, and posts sticky refresh events
     * for other screens. It closes at once, or when the notice's button is pressed.
     */
    public void onEventMainThread(JoinClanSuccess res) {
        mProgress.dismiss();

        UserLib.fetchUserInfo();

        // True when "b_code5" in UserLib's user info is empty. It decides below whether the dialog
        // button or this method calls finish.
        boolean noticeShown = StringLib.isEmpty(JsonLib.getString(UserLib.getUserInfo(), "b_code5"));
        if (noticeShown) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.dialog_informational));
            builder.setMessage(getString(R.string.dialog_clan_address_not_detailed));
            // Not cancelable, so the button is the only way to leave the notice and close the
            // screen.
            builder.setCancelable(false);

            builder.setNeutralButton(getString(R.string.button_understand).toUpperCase(),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            // the screen closes once the notice is read
                            finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
        showToast(getString(R.string.toast_join_clan_welcome, clanName));

        // Sticky so screens that are stopped now still receive these events when they restart.
        // ClanListActivity closes on ClanActionComplete.
        EventBus.getDefault().postSticky(new ClanActionComplete());
        EventBus.getDefault().postSticky(new SearchClanComplete());
        EventBus.getDefault().postSticky(new IndexPageNeedsRefresh());
        EventBus.getDefault().postSticky(new GDBNeedsRefresh());
        // While the notice is up, finish waits for its button. Calling it here would close the
        // notice along with the activity.
        if (!noticeShown) {
            finish();
        }
    }

    @OnClick(R.id.clanLogo)
    public void onClickClanLogo() {
        // imageId stays 0 for clans without a picture, so tapping the default avatar does nothing.
        if (imageId > 0) {
            Intent intent = new Intent(this, ZoomImageActivity.class);
            intent.putExtra("imageId", imageId);
            startActivity(intent);
        }
    }

    /**
     * Resolves both resource ids to strings and delegates to the String overload.
     */
    private void loadProgress(int titleRes, int msgRes) {
        loadProgress(getString(titleRes), getString(msgRes));
    }

    /**
     * Builds a new dialog on each call and replaces mProgress; callers show it themselves. Back
     * cancels it, but a touch outside does not.
     */
    private void loadProgress(String title, String message) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // A cancel means the user stopped waiting, so the screen closes.
                showToast(R.string.toast_user_cancel);
                mProgress.dismiss();
                finish();
            }
        });
    }

    private void setupActionBar() {
        // TYPE_FOLLOW labels the button unfollow or follow, depending on whether clanId is in the
        // followed list. For the user's own clan it uses the title-only form without a follow
        // label. TYPE_JOIN always offers join.
        switch (viewType) {
            case TYPE_VIEW:
                setActionBar(getString(R.string.title_zupudetail), true);
                break;

            case TYPE_FOLLOW:
                // Stops at the first entry whose clan_id matches.
                for (JsonNode v : UserLib.getFollowedList()) {
                    if (JsonLib.getInteger(v, "clan_id") == clanId) {
                        isFollowed = true;
                        break;
                    }
                }

                if (clanId != UserLib.getClanId()) {
                    if (isFollowed) {
                        setActionBar(getString(R.string.title_zupudetail),
                                getString(R.string.ab_button_goback),
                                getString(R.string.ab_button_unfollow));
                    } else {
                        setActionBar(getString(R.string.title_zupudetail),
                                getString(R.string.ab_button_goback),
                                getString(R.string.ab_button_follow));
                    }
                } else {
                    setActionBar(getString(R.string.title_zupudetail), true);
                }
                break;

            case TYPE_JOIN:
                setActionBar(getString(R.string.title_zupudetail),
                        getString(R.string.ab_button_goback),
                        getString(R.string.ab_button_join));
                break;
        }
    }
}
