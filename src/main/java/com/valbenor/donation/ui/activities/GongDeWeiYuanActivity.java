/*
 * Shows a paged list of users fetched through UserLib.fetchGDWYList and opens a user's detail page
 * on tap. Fetches start from onStart and from pull-to-refresh (both at offset 0) and from
 * scrolling to the end (the next page). Results arrive as GotGDWYResult events on the main thread.
 * Each result either replaces or extends the adapter's items and ends the refresh, the load-more
 * footer and the progress dialog. Cancelling that dialog closes the screen.
 */
package com.valbenor.donation.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotGDWYResult;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.MathLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.GongDeWeiYuanListView.GDWYAdapter;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class GongDeWeiYuanActivity extends ActionBarActivity {

	@InjectView(R.id.ptr_gongdeweiyuan) PtrFrameLayout ptr;
	@InjectView(R.id.gdwyList) ListView listView;
	@InjectView(R.id.loadmore_gdwy) LoadMoreListViewContainer loadMoreListViewContainer;

	private GDWYAdapter adapter;
	private ProgressDialog mProgress;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gongdeweiyuan);
		ButterKnife.inject(this);
		setActionBar(
				getString(R.string.title_gongdeweiyuan),
				true);

		// The adapter starts empty; items arrive only through GotGDWYResult.
		adapter = new GDWYAdapter(this, new ArrayList<>());
		listView.setAdapter(adapter);

		// Keeps the refresh header visible for at least 1000 ms, even if the result comes back
		// sooner.
		ptr.setLoadingMinTime(1000);
		ptr.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A pull-down starts a refresh only when the list is already at its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Offset 0 with true, which the result handler treats as a fresh update that
				// replaces the list.
				UserLib.fetchGDWYList(0, true);
			}
		});

		// Load more
		loadMoreListViewContainer.useDefaultHeader();
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The next offset comes from the current item count and a step of 10. Passing
				// false makes the result append to the list instead of replacing it.
				UserLib.fetchGDWYList(MathLib.roundUp(adapter.getCount(), 10), false);
				mProgress.show();
			}
		});

		// mProgress is created here so it exists before onLoadMore or the result handler uses it.
		loadProgress(
				getString(R.string.dialog_please_wait),
				getString(R.string.dialog_fetching_data));
		mProgress.show();
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
		// Every start, including a return from a user's detail page, reloads from offset 0 and
		// replaces the list.
		UserLib.fetchGDWYList(0, true);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(GotGDWYResult result){
		// Ends the pull-to-refresh animation for any result, including results from load-more or
		// onStart.
		ptr.refreshComplete();
		if(result.freshUpdate){
			adapter.updateItems(result.items);
		} else {
			adapter.addItems(result.items);
		}
		
		// Tells the footer whether this page was empty and whether more remain, which decides
		// whether further scrolling fetches again.
		loadMoreListViewContainer.loadMoreFinish(result.emptyResult, result.hasMore);

		mProgress.dismiss();
	}

	public void onEventMainThread(ToastMessage toast) {
		showToast(toast.msgres);
	}

	@OnItemClick(R.id.gdwyList)
	public void onClickUser(int position){
		Intent intent = new Intent(this, UserDetailActivity.class);
		intent.putExtra("type", UserDetailActivity.TYPE_VIEW);
		// The position indexes the adapter rows, so the node id comes from the row that was
		// tapped.
		intent.putExtra("nodeId", adapter.getItem(position).getNodeId());
		startActivity(intent);
	}

	private void loadProgress(String title, String content){
		mProgress = new ProgressDialog(this);
		mProgress.setIndeterminate(true);
		mProgress.setTitle(title);
		mProgress.setMessage(content);
		mProgress.setCancelable(true);
		mProgress.setCanceledOnTouchOutside(false);
		// Backing out of the dialog shows a cancel toast and closes the whole screen, not just the
		// dialog.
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
