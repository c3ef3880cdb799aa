/*
 * Shows the user's MianHuai records with pull-to-refresh and load-more paging, and offers to share
 * a tapped record to WeChat. Each fetch is started through UserLib, and its result comes back as a
 * GotMianHuaiRecord event. The activity only receives that event between onStart and onStop, while
 * it is registered on the default EventBus. onEventMainThread replaces or extends the adapter's
 * items, then closes the refresh header, the load-more footer and the progress dialog. That dialog
 * is built once in onCreate and reused by every later load.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotMianHuaiRecord;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.MathLib;
import com.valbenor.donation.utils.ShareUtils;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.MianHuaiRecordListView.MHRecordAdapter;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class MianHuaiRecordActivity extends ActionBarActivity {

    @InjectView(R.id.ptr_mianhuairecord)
    PtrFrameLayout ptr;
    @InjectView(R.id.loadmore_mhrecord)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @InjectView(R.id.mhRecordList)
    ListView listView;

    private ProgressDialog mProgress;
    private MHRecordAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Standard Android on create method that gets called when the activity initializes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mianhuairecord);
        ButterKnife.inject(this);

        setActionBar(R.string.title_mianhuai_record, true);

        // The adapter starts empty and holds the displayed records; later events replace or extend
        // them, and onClickRecord reads the tapped record back from it by position.
        adapter = new MHRecordAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        // Ptr
        ptr.setLoadingMinTime(1000);
        // A pull is allowed only when listView itself can scroll no further up. A refresh reloads
        // from offset 0 with the true flag, the same request that onStart makes.
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                UserLib.fetchMianHuaiRecord(0, true);
            }
        });
        // Load more
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The offset comes from MathLib.roundUp over the current item count and 10, and
                // the false flag sets this request apart from the refreshes. mProgress is assigned
                // by loadProgress later in onCreate, and this callback depends on that having run.
                UserLib.fetchMianHuaiRecord(MathLib.roundUp(adapter.getCount(),10), false);
                mProgress.show();
            }
        });

        // The dialog is built and shown here so that it covers the first load, which onStart
        // starts.
        loadProgress(getString(R.string.dialog_please_wait),
                getString(R.string.dialog_fetching_data));
        mProgress.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // Every return to the foreground reloads from offset 0 with the true flag.
        UserLib.fetchMianHuaiRecord(0, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // An event posted while the activity is unregistered is not delivered to it; the next
        // onStart fetches again.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(GotMianHuaiRecord result) {
        // refreshComplete runs for every result, whether it came from a pull, onStart or load
        // more.
        ptr.refreshComplete();
        if (result.freshUpdate) {
            adapter.updateItems(result.items);
        } else {
            adapter.addItems(result.items);
        }
        // The empty and has-more flags let the footer show an empty state or stop offering further
        // pages.
        loadMoreListViewContainer.loadMoreFinish(result.emptyResult, result.hasMore);

        mProgress.dismiss();
    }

    @OnItemClick(R.id.mhRecordList)
    public void onClickRecord(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_share);
        builder.setMessage(R.string.dialog_share_wechat);
        builder.setCancelable(false);
        // Inside the anonymous listener, this would be the listener, so the activity is kept in a
        // local for ShareUtils.
        MianHuaiRecordActivity activity = this;
        builder.setPositiveButton(
                getString(R.string.button_confirm).toUpperCase(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The share link is built from "share/miss" and the record's miss id. The
                        // item is looked up by position only when confirm is pressed, so it is
                        // whatever the adapter holds at that moment.
                        ShareUtils.shareWeChat(
                                activity,
                                getString(R.string.share_miss_title),
                                getString(R.string.share_check_it_out),
                                ShareUtils.getShareURL("share/miss", adapter.getItem(position).getMissId()));
                    }
                });
        builder.setNegativeButton(
                getString(R.string.button_cancel)
                        .toUpperCase(),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Back can cancel the dialog but a touch outside cannot. Cancelling shows a toast, dismisses
     * the dialog and finishes the activity.
     */
    private void loadProgress(String title, String text) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(text);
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
