/*
 * Shows the ranking list, with the user's own rank, name and score above it and a count of all
 * rankers. Every request goes through UserLib.fetchGDBList. The first fetch, pull-to-refresh and
 * GDBNeedsRefresh pass offset 0 with a true flag, while load-more passes a position derived from
 * the rows already loaded. Results arrive as GotGDBResult on the main thread and either replace or
 * extend the adapter's rows. Events are handled only between onStart and onStop; GotUserInfo fills
 * the header and, once a user is known, saves the default filter and starts the first fetch.
 */
package com.valbenor.donation.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GDBNeedsRefresh;
import com.valbenor.donation.events.GotGDBResult;
import com.valbenor.donation.events.GotUserInfo;
import com.valbenor.donation.ui.activities.UserDetailActivity;
import com.valbenor.donation.ui.base.BaseFragment;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.MathLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.GongDeBangListView.GDBAdapter;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

public class GongDeBangFragment extends BaseFragment {
    /**
     * Holds the loaded ranking rows. It is rebuilt empty for each new view, and its row count sets
     * the load-more position.
     */
    private GDBAdapter adapter;

    @InjectView(R.id.yourRank) TextView yourRank;
    @InjectView(R.id.yourName) TextView yourName;
    @InjectView(R.id.yourScore) TextView yourScore;
    @InjectView(R.id.totalRank) TextView totalRank;

    @InjectView(R.id.ptr_gongdebang) PtrFrameLayout ptr;
    @InjectView(R.id.rankList) ListView rankList;
    @InjectView(R.id.loadmore_gdb) LoadMoreListViewContainer loadMoreListViewContainer;

    /**
     * Set once the first fetch for the current view is sent, so a restart does not fetch again. A
     * recreated view starts with an empty list and fetches again.
     */
    private boolean initialized = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gongdebang, container, false);
        ButterKnife.inject(this, rootView);

        adapter = new GDBAdapter(getActivity(), new ArrayList<>());
        rankList.setAdapter(adapter);
        initialized = false;

        // Keeps the refresh header shown for at least 1000 ms, even if the result comes back
        // sooner.
        ptr.setLoadingMinTime(1000);
        ptr.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Tests rankList rather than the content view, so a pull starts a refresh only
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, rankList, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // The header stays until the GotGDBResult handler calls refreshComplete, which is
                // the only place it is ended in this fragment.
                UserLib.fetchGDBList(0, true);
            }
        });

        loadMoreListViewContainer.useDefaultHeader();

        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The position comes from the rows already loaded and a step of 10, whereas a
                // refresh passes 0.
                UserLib.fetchGDBList(MathLib.roundUp(adapter.getCount(), 10), false);
            }
        });

        initCriteria();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky also hands over any sticky events of the handled types that were already
        // posted, so ones posted while this fragment was stopped still arrive.
        EventBus.getDefault().registerSticky(this);

        fetchFirst();
    }

    /**
     * The first fetch, once the user is known: before a first login's user info arrives there is
     * no filter to fetch with, and the GotUserInfo handler fetches then.
     */
    private void fetchFirst() {
        if (initialized == false && !StringLib.isEmpty(UserLib.getUsername())) {
            UserLib.fetchGDBList(0, true);
            initialized = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once unregistered, the fragment gets no view updates while stopped; sticky events posted
        // in the meantime wait for the next onStart.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread (GotGDBResult result){
        // Ends the pull-to-refresh animation for both a refresh result and a load-more result.
        ptr.refreshComplete();

        yourRank.setText(result.myRank);
        yourName.setText(UserLib.getName());
        yourScore.setText(result.myScore);
        totalRank.setText(getString(R.string.caption_total_rankers, result.totalRankers));

        // A fresh result replaces the rows and any other result is appended; for example, 20
        // loaded rows plus a load-more result of 10 gives 30.
        if (result.freshUpdate)
            adapter.updateItems(result.items);
        else
            adapter.addItems(result.items);

        // Tells the load-more footer that loading is done, whether the result was empty, and
        // whether more rows may be requested.
        loadMoreListViewContainer.loadMoreFinish(result.emptyResult, result.hasMore);
    }

    /**
     * Runs on the posting thread, which is enough because it only sends a request and touches no
     * view. Removing the sticky event stops it from firing again at the next onStart.
     */
    public void onEvent(GDBNeedsRefresh result) {
        EventBus.getDefault().removeStickyEvent(result);
        UserLib.fetchGDBList(0, true);
    }

    public void onEventMainThread(GotUserInfo result) {
        // Removing the sticky event keeps it from replaying on the next registerSticky, both here
        // and for any subscriber that registers later, such as HuiHuangJiaZuFragment.
        EventBus.getDefault().removeStickyEvent(result);
        if (result.result) {
            // The header values come from the stored user info: its sort field is shown as the
            // rank and its score is turned into text.
            yourRank.setText(JsonLib.getString(UserLib.getUserInfo(), "sort"));
            yourName.setText(UserLib.getName());
            yourScore.setText(StringLib.toString(JsonLib.getInteger(UserLib.getUserInfo(), "score")));
            // A first login learns the user only now: its default filter is saved, and the list
            // fetched with it.
            initCriteria();
            fetchFirst();
        }
    }

    @OnClick(R.id.selfRank)
    public void onClickSelf() {
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra("type", UserDetailActivity.TYPE_VIEW);
        // A bound user opens the clan detail node, marked NODETYPE_NODE, instead of their own id.
        if (UserLib.isBound()) {
            intent.putExtra("nodeId", UserLib.getClanDetailId());
            intent.putExtra("nodeType", UserDetailActivity.NODETYPE_NODE);
        }
        else {
            // With no nodeType extra, UserDetailActivity gets only the user's own id.
            intent.putExtra("nodeId", UserLib.getId());
        }
        startActivity(intent);
    }

    @OnItemClick(R.id.rankList)
    public void onClickRanker(int position) {
        Intent intent = new Intent(getActivity(), UserDetailActivity.class);
        intent.putExtra("type", UserDetailActivity.TYPE_VIEW);
        // Opens the tapped row's node in view mode.
        intent.putExtra("nodeId", adapter.getItem(position).getNodeId());
        startActivity(intent);
    }

    private void initCriteria() {
        // Saves the default filter once per user, when the user info is known and no filter is
        // stored for that user, so later launches keep any saved filter.
        if (!StringLib.isEmpty(UserLib.getUsername()) && !UserLib.loadGDBFilter().has("clanList")) {
            UserLib.saveGDBFilter(0, 0, 0, 0, "", "", UserLib.getAllClanList());
            // Also records under filter_gdb_init that the default filter has been written.
            DBUtil.putBoolean("filter_gdb_init", true);
        }
    }

}
