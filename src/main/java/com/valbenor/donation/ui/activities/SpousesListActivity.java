/*
 * Keeps a list of spouse records as a JSON array, mirrored item by item in the list adapter's
 * items. Records come in as a JSON string extra. Detail screens add or remove entries through
 * sticky SpouseAdded and SpouseDeleted events. The left button hands the whole array back in a
 * sticky SpouseListReturned before closing. Both collections are changed together, so an adapter
 * position is also the array index sent to the detail screen.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.SpouseAdded;
import com.valbenor.donation.events.SpouseDeleted;
import com.valbenor.donation.events.SpouseListReturned;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.widgets.SpousesListView.SpousesListAdapter;
import com.valbenor.donation.widgets.SpousesListView.SpousesListItem;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SpousesListActivity extends ActionBarActivity {

    /** Views */
    @InjectView(R.id.spouseslist)
    ListView listView;

    /** Lists */
    private SpousesListAdapter adapter;
    /**
     * items and spouses must keep the same order and length, because list positions are used as
     * indexes into both.
     */
    private ArrayList<SpousesListItem> items = new ArrayList<>();

    /** Data */
    private ArrayNode spouses = JsonLib.createArrNode();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spouseslist);
        ButterKnife.inject(this);

        setActionBar(R.string.title_spouseslist, R.string.ab_button_save, R.string.ab_button_add);

        // Load the spouses passed in
        if (!StringLib.isEmpty(getIntent().getStringExtra("data"))) {
            ArrayNode data = JsonLib.parseJSON(getIntent().getStringExtra("data"), ArrayNode.class);
            if (data != null) {
                spouses.addAll(data);
            }
        }
        if (spouses.size() > 0) {
            for (JsonNode node : spouses) {
                items.add(new SpousesListItem(JsonLib.getLong(node, "image_id"),
                        JsonLib.getString(node, "name"), JsonLib.getString(node, "relation"),
                        JsonLib.getBoolean(node, "dead"), JsonLib.getString(node, "remarks")));
            }
        }

        adapter = new SpousesListAdapter(this, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration picks up SpouseAdded or SpouseDeleted events posted by the detail
        // screen while this one was stopped.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Event Bus
     */
    public void onEventMainThread(SpouseAdded result) {
        // Removing the sticky event keeps the record from being added again on the next onStart.
        EventBus.getDefault().removeStickyEvent(result);

        spouses.add(result.data);
        items.add(new SpousesListItem(JsonLib.getLong(result.data, "image_id"),
                JsonLib.getString(result.data, "name"), JsonLib.getString(result.data, "relation"),
                JsonLib.getBoolean(result.data, "dead"), JsonLib.getString(result.data, "remarks")));
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(SpouseDeleted result) {
        EventBus.getDefault().removeStickyEvent(result);

        // The position comes from onClickSpouse by way of the detail screen; removing by index
        // from both collections keeps them aligned.
        spouses.remove(result.position);
        items.remove(result.position);
        adapter.notifyDataSetChanged();
    }

    /**
     * View Binding
     */
    @Override
    protected void onLeftClick() {
        // Pass data on this
        EventBus.getDefault().postSticky(new SpouseListReturned(spouses));
        finish();
    }

    @Override
    protected void onRightClick() {
        // The add screen gets no data; a new record comes back only through SpouseAdded.
        Intent intent = new Intent(this, SpouseDetailActivity.class);
        intent.putExtra("type", SpouseDetailActivity.TYPE_ADD);
        startActivity(intent);
    }

    @OnItemClick(R.id.spouseslist)
    public void onClickSpouse(int position) {
        // Access Detail Screen
        Intent intent = new Intent(this, SpouseDetailActivity.class);
        intent.putExtra("type", SpouseDetailActivity.TYPE_DELETE);
        // The record is read back from the adapter item and sent as JSON text along with its
        // position, which the detail screen returns in SpouseDeleted.
        intent.putExtra("data", adapter.getItem(position).getObjectNode().toString());
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
