/*
 * Collects clan search criteria — a last name, a keyword and a location — and opens
 * ClanListActivity with them. The location is picked on SetAddressActivity and arrives as a sticky
 * SetFilterCriteria event that fills six name and six code fields. The names are shown joined in
 * the location field, and the codes go into the search map. A sticky SearchClanComplete event
 * closes this screen. Both events are received through registerSticky in onStart and stop arriving
 * after onStop.
 */
package com.valbenor.donation.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.SearchClanComplete;
import com.valbenor.donation.events.SetFilterCriteria;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.joanzapata.android.iconify.Iconify;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

import org.droidparts.widget.ClearableEditText;

public class SearchClanActivity extends ActionBarActivity {

    /**
     * Values of the "type" extra; onClickSearch maps each one to the matching ClanListActivity
     * type.
     */
    public static final int TYPE_JOIN = 0;
    public static final int TYPE_FOLLOW = 1;

    @InjectView(R.id.iconLastname)
    TextView iconLastname;
    @InjectView(R.id.inputLastname)
    ClearableEditText inputLastname;
    @InjectView(R.id.iconLocation)
    TextView iconLocation;
    @InjectView(R.id.selectLocation)
    EditText selectLocation;
    @InjectView(R.id.iconKeyword)
    TextView iconKeyword;
    @InjectView(R.id.inputKeyword)
    ClearableEditText inputKeyword;

    private int type;
    /**
     * Both groups stay null until the first SetFilterCriteria event, after which each holds that
     * event's value or "".
     */
    private String name1, name2, name3, name4, name5, name6;
    /**
     * onClickSearch sends a code only when it is not null. A search before any location was picked
     * therefore carries no code keys, while a search afterwards carries all six, some possibly "".
     */
    private String code1, code2, code3, code4, code5, code6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchclan);
        ButterKnife.inject(this);
        setActionBar(R.string.title_search_clan, true);
        Iconify.addIcons(iconLastname, iconLocation, iconKeyword);

        // A missing extra counts as TYPE_JOIN.
        type = getIntent().getIntExtra("type", TYPE_JOIN);

        // user hasn't joined a clan yet, default to
        // search_by_last_name
        if (type == TYPE_JOIN && !UserLib.isJoinedClan()) {
            inputLastname.setText(UserLib.getLastName());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky also delivers the latest sticky event of each handled type right away, so
        // criteria posted while this screen was stopped are still applied on return.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(SearchClanComplete res) {
        // Removing the sticky event stops it from being delivered again at a later registerSticky,
        // where it would close a new instance of this screen at once.
        EventBus.getDefault().removeStickyEvent(res);
        finish();
    }

    public void onEventMainThread(SetFilterCriteria result) {
        // Removed so the same criteria are not applied again at the next start.
        EventBus.getDefault().removeStickyEvent(result);

        ObjectNode criteria = result.criteria;

        code1 = JsonLib.hasKey(criteria, "code1") ? JsonLib.getString(criteria, "code1") : "";
        code2 = JsonLib.hasKey(criteria, "code2") ? JsonLib.getString(criteria, "code2") : "";
        code3 = JsonLib.hasKey(criteria, "code3") ? JsonLib.getString(criteria, "code3") : "";
        code4 = JsonLib.hasKey(criteria, "code4") ? JsonLib.getString(criteria, "code4") : "";
        code5 = JsonLib.hasKey(criteria, "code5") ? JsonLib.getString(criteria, "code5") : "";
        code6 = JsonLib.hasKey(criteria, "code6") ? JsonLib.getString(criteria, "code6") : "";
        // A name equal to the list_empty string counts as no selection and is stored as "".
        name1 = JsonLib.hasKey(criteria, "name1") && !JsonLib.getString(criteria, "name1").equals(getString(R.string.list_empty)) ? JsonLib.getString(criteria, "name1") : "";
        name2 = JsonLib.hasKey(criteria, "name2") && !JsonLib.getString(criteria, "name2").equals(getString(R.string.list_empty)) ? JsonLib.getString(criteria, "name2") : "";
        name3 = JsonLib.hasKey(criteria, "name3") && !JsonLib.getString(criteria, "name3").equals(getString(R.string.list_empty)) ? JsonLib.getString(criteria, "name3") : "";
        name4 = JsonLib.hasKey(criteria, "name4") && !JsonLib.getString(criteria, "name4").equals(getString(R.string.list_empty)) ? JsonLib.getString(criteria, "name4") : "";
        name5 = JsonLib.hasKey(criteria, "name5") && !JsonLib.getString(criteria, "name5").equals(getString(R.string.list_empty)) ? JsonLib.getString(criteria, "name5") : "";
        name6 = JsonLib.hasKey(criteria, "name6") && !JsonLib.getString(criteria, "name6").equals(getString(R.string.list_empty)) ? JsonLib.getString(criteria, "name6") : "";

        // Example: name1 "A" and name2 "B", with the rest missing or list_empty, shows "AB" in the
        // field.
        String name = name1 + name2 + name3 + name4 + name5 + name6;
        selectLocation.setText(name);
    }

    @OnClick(R.id.selectLocation)
    public void onClickLocation() {
        Intent intent = new Intent(this, SetAddressActivity.class);
        intent.putExtra("type", SetAddressActivity.TYPE_SET_FILTER_SEARCH);
        // Hands the current names and codes to the address screen; they are null before any
        // criteria event.
        intent.putExtra("name1", name1);
        intent.putExtra("name2", name2);
        intent.putExtra("name3", name3);
        intent.putExtra("name4", name4);
        intent.putExtra("name5", name5);
        intent.putExtra("name6", name6);
        intent.putExtra("code1", code1);
        intent.putExtra("code2", code2);
        intent.putExtra("code3", code3);
        intent.putExtra("code4", code4);
        intent.putExtra("code5", code5);
        intent.putExtra("code6", code6);
        startActivity(intent);
    }

    @OnClick(R.id.buttonSearch)
    public void onClickSearch() {
        HashMap<String, String> criteria = new HashMap<>();
        String lastname = inputLastname.getText().toString();
        String keyword = inputKeyword.getText().toString();

        // The last name is sent under the "first_name" key; empty inputs are left out of the map.
        if (!StringLib.isEmpty(lastname)) criteria.put("first_name", lastname);
        if (!StringLib.isEmpty(keyword)) criteria.put("keyword", keyword);

        if (code1 != null) criteria.put("code1", code1);
        if (code2 != null) criteria.put("code2", code2);
        if (code3 != null) criteria.put("code3", code3);
        if (code4 != null) criteria.put("code4", code4);
        if (code5 != null) criteria.put("code5", code5);
        if (code6 != null) criteria.put("code6", code6);

        Intent intent = new Intent(SearchClanActivity.this, ClanListActivity.class);
        // HashMap is Serializable, so the whole map travels as a single extra.
        intent.putExtra("criteria", criteria);

        // Any type other than the two constants leaves the intent without a "type" extra.
        switch (type) {
            case TYPE_JOIN:
                intent.putExtra("type", ClanListActivity.TYPE_JOIN);
                break;
            case TYPE_FOLLOW:
                intent.putExtra("type", ClanListActivity.TYPE_FOLLOW);
                break;
        }
        startActivity(intent);
    }

}
