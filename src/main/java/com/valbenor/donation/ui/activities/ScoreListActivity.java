/*
 * Shows a paged score list with pull-to-refresh and load-more, fed by GotScoreList results
 * arriving over EventBus. onCreate binds the views, wires the adapter and both gesture handlers,
 * and builds the progress dialog. onStart registers for events and asks UserLib for the first
 * page. Each result then replaces or extends the adapter's items and closes the refresh header,
 * load-more footer and dialog. Registration is undone in onStop, so results are handled only while
 * the activity is started.
 */
package com.valbenor.donation.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotScoreList;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.MathLib;
import com.valbenor.donation.utils.ShareUtils;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.ScoreListView.ScoreListAdapter;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class ScoreListActivity extends ActionBarActivity {

    @InjectView(R.id.scorelist)
    ListView listView;

    @InjectView(R.id.loadmore_scorelist)
    LoadMoreListViewContainer loadMoreListViewContainer;

    @InjectView(R.id.ptr_scorelistrecord)
    PtrFrameLayout ptr;

    private ScoreListAdapter adapter;
    private ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorelist);
        ButterKnife.inject(this);
        setActionBar(R.string.title_scorelist, R.string.ab_button_goback,
                R.string.ab_button_share);

        // Starts empty; rows arrive only through the GotScoreList handler.
        adapter = new ScoreListAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        // Keeps the pull-down header in its loading state for at least 1000 ms even if the result
        // comes back sooner.
        ptr.setLoadingMinTime(1000);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Checks the list rather than the content view passed in, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                UserLib.fetchScoreList(0, true);
            }
        });

        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The start offset comes from MathLib.roundUp applied to the number of items
                // already held and a step of 10. The false flag sets this apart from the refresh
                // calls at offset 0 with true.
                UserLib.fetchScoreList(MathLib.roundUp(adapter.getCount(), 10), false);
                mProgress.show();
            }
        });

        // Creates mProgress, so it must run before the show on the next line and before any
        // load-more or result handler touches the dialog.
        loadProgress(getString(R.string.dialog_please_wait),
                getString(R.string.dialog_fetching_data));
        mProgress.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // Runs on every start, so returning to this activity reloads the list from offset 0.
        UserLib.fetchScoreList(0, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GotScoreList result) {
        // Called for refresh and load-more results alike, since both paths end in this one
        // handler.
        ptr.refreshComplete();

        // The flag picks between replacing the whole list and appending a page to it.
        if (result.freshUpdate) {
            adapter.updateItems(result.items);
        } else {
            adapter.addItems(result.items);
        }

        // Tells the footer whether this page was empty and whether more pages remain.
        loadMoreListViewContainer.loadMoreFinish(result.emptyResult, result.hasMore);
        mProgress.dismiss();
    }

    @Override
    protected void onRightClick() {
        String shareTitle = getString(R.string.share_score_title);
        String shareText = getString(R.string.share_check_it_out);
        String shareURL = ShareUtils.getShareURL("share/jifen");
        ShareUtils.shareWeChat(this, shareTitle, shareText, shareURL);
    }

    private void loadProgress(String title, String message) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        // Back cancels the dialog but a tap outside it does not. Cancelling shows a toast and
        // closes the whole activity.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showToast(R.string.toast_user_cancel);
                mProgress.dismiss();
                finish();
            }
        });
    }

}
