/*
 * Lists clans found by a search, page by page. A tap leads either to binding a node of the clan or
 * to its detail screen for following, depending on the "type" extra. Each onStart registers for
 * sticky events and reloads from offset 0, and scrolling to the end requests the next page.
 * Results arrive as GotClanSearchResult events that replace or extend the adapter's rows. A sticky
 * ClanActionComplete from a later screen closes this list. The progress dialog is shown around
 * requests and dismissed when results arrive.
 */
package com.valbenor.donation.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.ClanActionComplete;
import com.valbenor.donation.events.GotClanSearchResult;
import com.valbenor.donation.events.NodeActionComplete;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.MathLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.ClanListView.ClanListAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.Map;

public class ClanListActivity extends ActionBarActivity {
    /**
     * Values of the "type" extra, with TYPE_JOIN as the default. They differ from
     * ClanDetailActivity's constants, which are used when starting that screen.
     */
    public static final int TYPE_JOIN = 0;
    public static final int TYPE_FOLLOW = 1;

    @InjectView(R.id.loadmore_clanlist)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @InjectView(R.id.clanList)
    ListView listView;

    private int type;
    /**
     * Passed unchanged to every searchClan call.
     */
    private Map<String, String> criteria;
    private ProgressDialog mProgress;
    private ClanListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clanlist);
        ButterKnife.inject(this);

        type = getIntent().getIntExtra("type", TYPE_JOIN);
        // Unchecked cast: the extra must hold a Map<String, String>.
        criteria = (Map<String, String>) getIntent().getSerializableExtra("criteria");
        // Starts empty; the first search result fills it.
        adapter = new ClanListAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The next offset comes from the number of rows already loaded, passed through
                // MathLib.roundUp with 10. The last argument is false here, while the fresh load
                // in onStart passes true.
                int offset = MathLib.roundUp(adapter.getCount(), 10);
                UserLib.searchClan(offset, criteria, false);
                // Reuses the dialog that onCreate assigns further down.
                mProgress.show();
            }
        });

        loadProgress(getString(R.string.dialog_please_wait),
                getString(R.string.dialog_fetching_data));
        mProgress.show();

        switch (type) {
            case TYPE_JOIN:
                setActionBar(R.string.title_clanlist, R.string.ab_button_goback,
                        R.string.ab_button_addclan);
                // The tutorial overlay is shown once. The flag is stored only after the overlay
                // has hidden, so leaving before that shows it again next time.
                if (!DBUtil.getBoolean("scv_clanlist")) {
                    ViewTarget target = new ViewTarget(R.id.showcaseView, this);
                    ShowcaseView scv = new ShowcaseView.Builder(this, true)
                            .setTarget(target)
                            .setContentTitle(R.string.showcase_clanlist)
                            .setContentText(R.string.showcase_clanlist_msg)
                            .setStyle(R.style.CustomShowcaseTheme)
                            .setShowcaseEventListener(new OnShowcaseEventListener() {
                                @Override
                                public void onShowcaseViewHide(ShowcaseView showcaseView) {
                                }

                                @Override
                                public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                                    DBUtil.putBoolean("scv_clanlist", true);
                                }

                                @Override
                                public void onShowcaseViewShow(ShowcaseView showcaseView) {
                                }
                            }).build();
                    scv.show();
                }
                break;

            default:
                // Follow mode uses the title-only action bar, without the add-clan label.
                setActionBar(R.string.title_clanlist, true);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers a pending ClanActionComplete at once, so returning from a
        // finished follow or join closes this list.
        EventBus.getDefault().registerSticky(this);
        // Runs on every start, so coming back from another screen reloads the list from the first
        // page.
        UserLib.searchClan(0, criteria, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GotClanSearchResult result) {
        if (result.freshUpdate) {
            // Results marked freshUpdate replace the rows; all others are appended as the next
            // page.
            adapter.updateItems(result.items);
        } else {
            adapter.addItems(result.items);
        }
        // Tells the load-more footer whether the result was empty and whether another page can be
        // requested.
        loadMoreListViewContainer.loadMoreFinish(result.emptyResult, result.hasMore);
        mProgress.dismiss();
    }

    public void onEventMainThread(ClanActionComplete res) {
        // Cleared so the same sticky event does not close a later instance on registration. A bind
        // also left NodeActionComplete for the node lists above, all closed by now.
        EventBus.getDefault().removeStickyEvent(res);
        EventBus.getDefault().removeStickyEvent(NodeActionComplete.class);
        finish();
    }

    @Override
    protected void onRightClick() {
        // Only join mode gives the right button the add-clan label.
        Intent intent = new Intent(this, AddClanActivity.class);
        startActivity(intent);
    }

    @OnItemClick(R.id.clanList)
    public void onClickClan(int position) {
        switch (type) {
            case TYPE_JOIN:
                Intent nodelist = new Intent(this, NodeListActivity.class);
                nodelist.putExtra("type", NodeListActivity.TYPE_BIND);
                nodelist.putExtra("name", adapter.getItem(position).getClanName());
                nodelist.putExtra("clanId", adapter.getItem(position).getClanId());
                startActivity(nodelist);
                break;

            case TYPE_FOLLOW:
                Intent clandetail = new Intent(this, ClanDetailActivity.class);
                clandetail.putExtra("type", ClanDetailActivity.TYPE_FOLLOW);
                clandetail.putExtra("clanId", adapter.getItem(position).getClanId());
                clandetail.putExtra("name", adapter.getItem(position).getClanName());
                clandetail.putExtra("address", adapter.getItem(position).getAddress());
                startActivity(clandetail);
                break;
        }
    }

    @OnItemLongClick(R.id.clanList)
    public boolean onLongClick(int position) {
        // Only join mode handles long presses, opening clan details with a join button. Returning
        // true keeps the press from also counting as a click.
        switch (type) {
            case TYPE_JOIN:
                Intent intent = new Intent(this, ClanDetailActivity.class);
                intent.putExtra("type", ClanDetailActivity.TYPE_JOIN);
                intent.putExtra("clanId", adapter.getItem(position).getClanId());
                intent.putExtra("name", adapter.getItem(position).getClanName());
                startActivity(intent);
                return true;
        }
        // In follow mode the press is left unconsumed.
        return false;
    }

    private void loadProgress(String title, String message) {
        // Builds a new dialog and replaces mProgress. Back cancels it, but a touch outside does
        // not.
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
                // Cancels the pending search by its tag before the list closes.
                HttpLib.cancelRequest("searchclan");
                mProgress.dismiss();
                finish();
            }
        });
    }
}
