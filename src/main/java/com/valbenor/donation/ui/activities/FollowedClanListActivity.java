/*
 * Shows the clans the user follows and opens other screens from it. initializeListview turns each
 * followed clan node into a row. It runs on create and again whenever a successful UserInfoUpdated
 * event arrives while the screen is started, so the list is rebuilt after follow changes. Tapping
 * a row opens that clan's detail screen in follow mode, and the right button opens clan search in
 * follow mode.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.ClanActionComplete;
import com.valbenor.donation.events.SearchClanComplete;
import com.valbenor.donation.events.UserInfoUpdated;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.FollowedClanListView.FollowedClanListAdapter;
import com.valbenor.donation.widgets.FollowedClanListView.FollowedClanListItem;
import com.fasterxml.jackson.databind.JsonNode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FollowedClanListActivity extends ActionBarActivity {

	@InjectView(R.id.listFollowedClans) ListView listView;

	private FollowedClanListAdapter adapter;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followedclanlist);
		ButterKnife.inject(this);
		setActionBar(R.string.title_followed_clan, R.string.ab_button_goback, R.string.ab_button_add);
		
		initializeListview();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// registerSticky also delivers a UserInfoUpdated that was posted before registration. An
		// update made while another screen was in front still refreshes this list.
		EventBus.getDefault().registerSticky(this);
		// A follow or unfollow made from this list leaves these behind for search screens that are not open.
		EventBus.getDefault().removeStickyEvent(SearchClanComplete.class);
		EventBus.getDefault().removeStickyEvent(ClanActionComplete.class);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(UserInfoUpdated result) {
		// The event is removed once handled so it is not delivered again the next time onStart
		// registers.
		EventBus.getDefault().removeStickyEvent(result);
		if(result.status){
			initializeListview();
		}
	}
	
	@Override
	protected void onRightClick() {
		Intent intent = new Intent(this, SearchClanActivity.class);
		intent.putExtra("type", SearchClanActivity.TYPE_FOLLOW);
		startActivity(intent);
	}

	@OnItemClick(R.id.listFollowedClans)
	public void onItemSelected(int position){
		// Rows were built in followed-list order, so the position maps straight to that clan's
		// node.
		int clanId = adapter.getItem(position).getClanId();
		Intent intent = new Intent(this, ClanDetailActivity.class);
		intent.putExtra("type", ClanDetailActivity.TYPE_FOLLOW);	//set to followed clan
		intent.putExtra("clanId", clanId);
		startActivity(intent);
	}
	
	private void initializeListview(){
		// Add list items into adapter
		ArrayList<FollowedClanListItem> items = new ArrayList<FollowedClanListItem>();

		for (JsonNode node : UserLib.getFollowedList()) {
			items.add(new FollowedClanListItem(
					JsonLib.getString(node, "name"),
					JsonLib.getString(node, "address"),
					JsonLib.getInteger(node, "clan_id")));
		}

		// Each call creates a new adapter and replaces the old one rather than updating it in
		// place.
		adapter = new FollowedClanListAdapter(this, items);
		listView.setAdapter(adapter);
	}
}
