/*
 * Lists the user's feats and applies additions and deletions made on other screens. loadList
 * builds the rows from the imageList in UserLib.getUserInfo. It shows an add button unless the
 * info sets upload to false. Sticky FeatsAdded and FeatsDeleted events edit the array from
 * UserLib.getFeatsList and send it through UserLib.uploadFeats. A later UserInfoUpdated with a
 * true status rebuilds the rows.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.FeatsAdded;
import com.valbenor.donation.events.FeatsDeleted;
import com.valbenor.donation.events.ToastMessage;
import com.valbenor.donation.events.UserInfoUpdated;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.FeatsListView.FeatsAdapter;
import com.valbenor.donation.widgets.FeatsListView.FeatsItem;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FeatsListActivity extends ActionBarActivity
{
	@InjectView(R.id.featsList)
	ListView	listView;

	private FeatsAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_featslist);
		ButterKnife.inject(this);
		loadList();
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@OnItemClick(R.id.featsList)
	public void onFeatClicked(int position)
	{
		Intent intent = new Intent(this, FeatsDetailActivity.class);
		// The row's data and position go to the detail screen, which sends the position back in
		// FeatsDeleted.
		intent.putExtra("data", adapter.getItemDetail(position));
		intent.putExtra("position", position);
		startActivity(intent);
	}

	public void onEventMainThread(ToastMessage toast)
	{
		EventBus.getDefault().removeStickyEvent(toast);
		showToast(toast.msgres);
	}

	/**
	 * Plain onEvent runs on the thread that delivers the event, and this handler touches no views.
	 */
	public void onEvent(FeatsAdded result)
	{
		// Removing the sticky event stops the same feat from being appended again at the next
		// registerSticky.
		EventBus.getDefault().removeStickyEvent(result);
		ArrayNode list = UserLib.getFeatsList();
		ObjectNode data = JsonLib.createObjNode();
		data.put("image_id", result.imageId);
		data.put("remarks", result.remarks);
		data.put("create_date", result.createDate);
		list.add(data);
		UserLib.uploadFeats(list);
	}

	public void onEvent(FeatsDeleted result)
	{
		EventBus.getDefault().removeStickyEvent(result);
		ArrayNode list = UserLib.getFeatsList();
		// After a removal, i-- checks again the entry that moved into that index. For example,
		// with position -1 and the same id at 2 and 3, both entries are removed.
		for (int i = 0; i < list.size(); i++) {
			// Entries are matched by image_id, and by position when this screen opened the feat.
			if (JsonLib.getLong(list.get(i), "image_id") == result.imageId && (result.position < 0 || i == result.position))
				list.remove(i--);
		}
		UserLib.uploadFeats(list);
	}

	public void onEventMainThread(UserInfoUpdated result)
	{
		EventBus.getDefault().removeStickyEvent(result);
		// A false status leaves the rows as they are.
		if (result.status) loadList();
	}

	@Override
	protected void onRightClick() {
		Intent intent = new Intent(this, FeatsAddActivity.class);
		startActivity(intent);
	}

	private void loadList()
	{
		ObjectNode data = UserLib.getUserInfo();
		boolean allowUpload;
		// Upload counts as allowed when the key is missing; only an explicit value can turn it
		// off.
		if (data.has("upload")) {
			allowUpload = JsonLib.getBoolean(data, "upload");
		}
		else allowUpload = true;
		if (allowUpload)
			setActionBar(R.string.title_feats, R.string.ab_button_goback, R.string.ab_button_add);
		else setActionBar(R.string.title_feats, true);
		ArrayNode imageList = JsonLib.getArrayNode(data, "imageList");
		ArrayList<FeatsItem> items = new ArrayList<>();
		// Each entry becomes one row holding its id, date and remarks, in array order.
		for (JsonNode node : imageList) {
			items.add(new FeatsItem(JsonLib.getLong(node, "image_id"),
					JsonLib.getString(node, "create_date"),
					JsonLib.getString(node, "remarks")));
		}
		adapter = new FeatsAdapter(this, items);
		listView.setAdapter(adapter);
	}
}
