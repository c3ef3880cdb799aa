/*
 * Lets the user choose which clans count in a stored filter: the user's own clan plus each
 * followed clan. onCreate reads the saved filter's clanList and builds one checkable row per clan,
 * checked when its id is in that list, then hands the rows to the adapter. Row clicks toggle
 * single rows and the right action-bar button checks every row. The left button posts the checked
 * clan ids as a sticky SetFilterClanList event and closes the screen.
 */
package com.valbenor.donation.ui.activities;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.SetFilterClanList;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.FollowedClanFilterListView.FCFilterAdapter;
import com.valbenor.donation.widgets.FollowedClanFilterListView.FCFilterItem;
import com.fasterxml.jackson.databind.JsonNode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

public class FollowedClanFilterActivity extends ActionBarActivity {

	@InjectView(R.id.listFollowedClans) ListView listView;

	private FCFilterAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followedclanfilter);
		ButterKnife.inject(this);
		
		setActionBar(R.string.title_select_followed_clan_filter,
				R.string.ab_button_confirm,
				R.string.ab_button_selectall);
		
		// Add list items into adapter
		ArrayList<FCFilterItem> items = new ArrayList<FCFilterItem>();

		ArrayList<String> clanList = new ArrayList<String>();
		// The stored clanList ("" when none is stored) is read as text, stripped of quotes and
		// split on commas with any surrounding spaces, so "3, 7" gives ["3","7"]. Rows are matched
		// against these strings, so clan ids are compared as text.
		clanList.addAll(Arrays.asList(
				JsonLib.getString(UserLib.loadGDBFilter(), "clanList").replace("\"", "").split("\\s*,\\s*")));
		
		// Add own clan
		items.add(new FCFilterItem(
				UserLib.getClanName(),
				UserLib.getBoundClanAddress(),
				clanList.contains(StringLib.toString(UserLib.getClanId())),
				UserLib.getClanId()));
		
		// Add items from following list
		for (JsonNode node : UserLib.getFollowedList()) {
			// The check compares the node's clan_id as text, while the row keeps the integer form
			// read below.
			boolean clanChecked = clanList.contains(JsonLib.getString(node, "clan_id"));
			items.add(new FCFilterItem(
					JsonLib.getString(node, "name"),
					JsonLib.getString(node, "address"),
					clanChecked,
					JsonLib.getInteger(node, "clan_id")));
		}
		adapter = new FCFilterAdapter(this, items);
		listView.setAdapter(adapter);
	}

	@OnItemClick(R.id.listFollowedClans)
	public void onCheckClan(int position){
		// Flips the clicked row's check state, then redraws the list so the change shows.
		adapter.getItem(position).setChecked(!adapter.getItem(position).getStatus());
		adapter.notifyDataSetChanged();

		// If this click unchecked the last checked row, every row is checked again instead of
		// leaving an empty filter. After any click, at least one row stays checked.
		if(noneSelected()){
			onRightClick();
		}
	}

	@Override
	protected void onLeftClick() {
		// Collects the ids of checked rows in list order. For example, rows for clans 3 and 7
		// checked gives "3,7". The event is posted sticky so a screen that registers later still
		// receives it.
		ArrayList<String> list = new ArrayList<String>();
		for(int i=0; i<adapter.getCount(); i++){
			if(adapter.getItem(i).getStatus()){
				list.add(StringLib.toString(adapter.getItem(i).getClanId()));
			}
		}
		EventBus.getDefault().postSticky(new SetFilterClanList(StringLib.join(list, ",")));
		finish();
	}
	
	@Override
	protected void onRightClick() {
		for(int i=0; i<adapter.getCount(); i++){
			adapter.getItem(i).setChecked(true);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Counts the checked rows and returns true only when the count is zero, which also holds for
	 * an empty adapter.
	 */
	private boolean noneSelected(){
		int selections = 0;
		for(int i=0; i<adapter.getCount(); i++){
			if(adapter.getItem(i).getStatus()){
				selections ++;
			}
		}
		if(selections == 0){
			return true;
		}
		return false;
	}
}
