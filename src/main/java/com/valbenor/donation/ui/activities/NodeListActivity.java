/*
 * Lists the nodes of one clan, optionally under one parent node. From the list the user can drill
 * down, open a node's details, or add nodes in view mode. The intent supplies the mode, clan name,
 * clan id and parent node id. Tapping a node starts another instance of this activity with the
 * same extras and that node as parent, so nested lists stack up. Searches go through UserLib and
 * return as GotNodeSearchResult events, which replace or extend the adapter's items. A
 * NodeActionComplete event finishes the list.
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
import com.valbenor.donation.events.GotNodeSearchResult;
import com.valbenor.donation.events.NodeActionComplete;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.DBUtil;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.MathLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.NodeListView.NodeListAdapter;
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;

public class NodeListActivity extends ActionBarActivity {

    /**
     * These modes are passed as the "type" extra. In onCreate each one chooses the action bar, and
     * in onLongClick each maps to the UserDetailActivity type of the same name.
     */
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_BIND = 1;
    public static final int TYPE_MISS = 2;
    public static final int TYPE_FILTER = 3;

    @InjectView(R.id.loadmore_nodelist)
    LoadMoreListViewContainer loadMoreListViewContainer;
    @InjectView(R.id.nodeList)
    ListView listView;

    private ProgressDialog mProgress;
    private NodeListAdapter adapter;

    private int type;
    private String clanName;
    private int clanId;
    /**
     * Zero, the default when the extra is absent, means a list with no parent node; any positive
     * id selects the search overload that takes a parent node.
     */
    private int clanDetailId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Standard Android on create method that gets called when the activity initializes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nodelist);
        ButterKnife.inject(this);

        // A missing "type" extra falls back to TYPE_VIEW, and a missing name leaves clanName null.
        type = getIntent().getIntExtra("type", TYPE_VIEW);
        clanName = getIntent().getStringExtra("name");
        clanId = getIntent().getIntExtra("clanId", 0);
        clanDetailId = getIntent().getIntExtra("clanDetailId", 0);

        adapter = new NodeListAdapter(this, new ArrayList<>());
        listView.setAdapter(adapter);

        // Load more
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The offset comes from MathLib.roundUp over the current item count and 10. False
                // marks an append, and the same clanDetailId test as in onStart keeps paging
                // within the same parent.
                int page = MathLib.roundUp(adapter.getCount(), 10);
                if (clanDetailId > 0) {
                    UserLib.searchNode(page, clanId, clanDetailId, false);
                } else {
                    UserLib.searchNode(page, clanId, false);
                }

                // mProgress is set by loadProgress just below; this callback relies on that having
                // run.
                mProgress.show();
            }
        });

        loadProgress(getString(R.string.dialog_please_wait),
                getString(R.string.dialog_fetching_data));
        mProgress.show();

        // A type outside the four constants matches no case, so no action bar is set. Only
        // TYPE_VIEW, for a user who has joined a clan, gets the add-node button that leads to
        // onRightClick.
        switch (type) {
            case TYPE_MISS:
            case TYPE_BIND:
            case TYPE_FILTER:
                setActionBar(R.string.title_nodelist, true);
                break;
            case TYPE_VIEW:
                if (UserLib.isJoinedClan()) {
                    setActionBar(R.string.title_nodelist, R.string.ab_button_goback, R.string.ab_button_addnode);
                } else {
                    setActionBar(R.string.title_nodelist, true);
                }
                break;
        }

        // The hint is built and shown on each launch until onShowcaseViewDidHide stores the
        // "scv_nodelist" flag.
        if (!DBUtil.getBoolean("scv_nodelist")) {
            ViewTarget viewTarget = new ViewTarget(R.id.showcaseView, this);
            ShowcaseView showcaseView = new ShowcaseView.Builder(this, true)
                    .setTarget(viewTarget)
                    .setContentTitle(R.string.showcase_clanlist)
                    .setContentText(R.string.showcase_clanlist_msg)
                    .setStyle(R.style.CustomShowcaseTheme)
                    .setShowcaseEventListener(new OnShowcaseEventListener() {
                        @Override
                        public void onShowcaseViewHide(ShowcaseView showcaseView) {

                        }

                        @Override
                        public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
                            DBUtil.putBoolean("scv_nodelist", true);
                        }

                        @Override
                        public void onShowcaseViewShow(ShowcaseView showcaseView) {

                        }
                    })
                    .build();
            showcaseView.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the last sticky instance of each event type at once, so a
        // NodeActionComplete posted while this list was covered closes it; the screen beneath the
        // lists removes it.
        EventBus.getDefault().registerSticky(this);

        // Each onStart reloads from offset 0 with the true flag, for the same clan and parent.
        if (clanDetailId > 0) {
            UserLib.searchNode(0, clanId, clanDetailId, true);
        } else {
            UserLib.searchNode(0, clanId, true);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A fresh result replaces the items, and any other result appends them; the progress dialog
     * closes either way.
     */
    public void onEventMainThread(GotNodeSearchResult result) {
        if (result.freshUpdate) {
            adapter.updateItems(result.items);
        } else {
            adapter.addItems(result.items);
        }
        loadMoreListViewContainer.loadMoreFinish(result.emptyResult, result.hasMore);

        mProgress.dismiss();
    }

    /**
     * The event's contents are not read; the list just closes.
     */
    public void onEventMainThread(NodeActionComplete res) {
        finish();
    }

    @Override
    public void onRightClick() {
        Intent intent = new Intent(this, AddNodesActivity.class);
        startActivity(intent);
    }

    @OnItemClick(R.id.nodeList)
    public void onClickNode(int position) {
        // The new list inherits the mode, clan name and clan id, and the tapped node becomes its
        // parent. For example, tapping node 42 opens a list searched with clanId and 42.
        Intent nodelist = new Intent(this, NodeListActivity.class);
        nodelist.putExtra("type", type);
        nodelist.putExtra("name", clanName);
        nodelist.putExtra("clanId", clanId);
        nodelist.putExtra("clanDetailId", adapter.getItem(position).getNodeId());
        startActivity(nodelist);
    }

    @OnItemLongClick(R.id.nodeList)
    public boolean onLongClick(int position) {

        // Opens details for the long-pressed node, marked with NODETYPE_NODE, and passes the clan
        // name along.
        Intent intent = new Intent(this, UserDetailActivity.class);
        intent.putExtra("name", clanName);

        intent.putExtra("nodeId", adapter.getItem(position).getNodeId());
        intent.putExtra("nodeType", UserDetailActivity.NODETYPE_NODE);

        switch (type) {
            case TYPE_VIEW:
                intent.putExtra("type", UserDetailActivity.TYPE_VIEW);
                break;
            case TYPE_BIND:
                intent.putExtra("type", UserDetailActivity.TYPE_BIND);
                // In bind mode, the six b_code values from the stored user info are compared with
                // the node's address by isSameAddress. The result travels as "isSameAddress".
                String b_code1 = JsonLib.getString(UserLib.getUserInfo(), "b_code1");
                String b_code2 = JsonLib.getString(UserLib.getUserInfo(), "b_code2");
                String b_code3 = JsonLib.getString(UserLib.getUserInfo(), "b_code3");
                String b_code4 = JsonLib.getString(UserLib.getUserInfo(), "b_code4");
                String b_code5 = JsonLib.getString(UserLib.getUserInfo(), "b_code5");
                String b_code6 = JsonLib.getString(UserLib.getUserInfo(), "b_code6");
                boolean sameAddress = adapter.getItem(position).isSameAddress(b_code1, b_code2, b_code3, b_code4, b_code5, b_code6);
                intent.putExtra("isSameAddress", sameAddress);
                break;
            case TYPE_MISS:
                intent.putExtra("type", UserDetailActivity.TYPE_MISS);
                break;
            case TYPE_FILTER:
                intent.putExtra("type", UserDetailActivity.TYPE_FILTER);
                break;
        }

        startActivity(intent);
        // Returning true consumes the long press, so Android does not also deliver an item click
        // that would open a child list.
        return true;
    }

    /**
     * Cancelling shows a toast, cancels the HTTP request tagged "clandetail", dismisses the dialog
     * and finishes the activity, in that order.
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
                HttpLib.cancelRequest("clandetail");
                mProgress.dismiss();
                finish();
            }
        });
    }
}
