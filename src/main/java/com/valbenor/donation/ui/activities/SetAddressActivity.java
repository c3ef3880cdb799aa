/*
 * Lets the user pick an address through six cascading spinners, from country down to village, plus
 * a free-text detail line. Each level's list is requested with UserLib.fetchAddressNode and comes
 * back as a GotAddressInfo event, which setupSpinner turns into that spinner's adapter. Selecting
 * an entry clears the next level and fetches its children by the chosen entry's code. The shared
 * nameN/codeN, nodeX and positionX fields hold the per-level state. The right button then collects
 * names and codes and either saves them as user info or posts a sticky event, depending on the
 * launch type.
 */
package com.valbenor.donation.ui.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnItemSelected;

import com.valbenor.donation.R;
import com.valbenor.donation.events.GotAddressInfo;
import com.valbenor.donation.events.SetFilterCriteria;
import com.valbenor.donation.events.SetNodeAddress;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Selection handlers stay inactive until the initial responses have arrived, which is tracked
 * through initialized and initCount, so the preset address from the intent is not cleared while
 * the spinners are being filled.
 */
public class SetAddressActivity extends ActionBarActivity {

    @InjectView(R.id.layoutProvince)
    LinearLayout layoutProvince;
    @InjectView(R.id.layoutCity)
    LinearLayout layoutCity;
    @InjectView(R.id.layoutDistrict)
    LinearLayout layoutDistrict;
    @InjectView(R.id.layoutCounty)
    LinearLayout layoutCounty;
    @InjectView(R.id.layoutVillage)
    LinearLayout layoutVillage;
    @InjectView(R.id.spinnerCountry)
    Spinner spinnerCountry;
    @InjectView(R.id.spinnerProvince)
    Spinner spinnerProvince;
    @InjectView(R.id.spinnerCity)
    Spinner spinnerCity;
    @InjectView(R.id.spinnerDistrict)
    Spinner spinnerDistrict;
    @InjectView(R.id.spinnerCounty)
    Spinner spinnerCounty;
    @InjectView(R.id.spinnerVillage)
    Spinner spinnerVillage;
    @InjectView(R.id.detailAddress)
    EditText detailAddress;
    @InjectView(R.id.textView7)
    TextView detailAddressTitle;

    /**
     * Read from the intent extra "type". The value picks the action-bar button label, whether the
     * detail-address field is shown, and which keys and destination onRightClick uses.
     */
    public static final int TYPE_SET_COMM_ADDRESS = 0;
    public static final int TYPE_SET_CLAN_ADDRESS = 1;
    public static final int TYPE_SET_FILTER_SEARCH = 2;
    public static final int TYPE_SET_NODE_ADDRESS = 3;

    private int type;
    /**
     * Level pairs run from 1 (country) to 6 (village). A name is the entry text shown in a
     * spinner, and a code is the matching "code" value in that level's JSON.
     */
    private String name1, code1;
    private String name2, code2;
    private String name3, code3;
    private String name4, code4;
    private String name5, code5;
    private String name6, code6;
    private String address;

    private ProgressDialog mProgress;

    /**
     * No village adapter is kept, because no handler needs to look up a village item by position.
     */
    private ArrayAdapter<String> adapterCountry,
                                 adapterProvince,
                                 adapterCity,
                                 adapterDistrict,
                                 adapterCounty;

    /**
     * Raw JSON entries for each level, kept so getNodeId can map a displayed name back to its
     * code.
     */
    private ArrayNode nodeCountry,
                      nodeProvince,
                      nodeCity,
                      nodeDistrict,
                      nodeCounty,
                      nodeVillage;

    /**
     * Last position seen for each spinner, so a handler reacts only when the position really
     * changes. Position 0 is always the placeholder from emptyList and means nothing is chosen.
     */
    private int positionCountry,
                positionProvince,
                positionCity,
                positionDistrict,
                positionCounty,
                positionVillage;

    /**
     * Used both as the spinner level and as the request index that comes back in
     * GotAddressInfo.index, so a response lands on the right spinner.
     */
    private static final int SPINNER_COUNTRY = 0;
    private static final int SPINNER_PROVINCE = 1;
    private static final int SPINNER_CITY = 2;
    private static final int SPINNER_DISTRICT = 3;
    private static final int SPINNER_COUNTY = 4;
    private static final int SPINNER_VILLAGE = 5;

    /**
     * Counts spinner setups finished while initialization is still in progress.
     */
    private int initCount = 0;
    private boolean initialized = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setaddress);
        ButterKnife.inject(this);

        // A missing extra counts as the communication-address type. Missing name or code extras
        // stay null, and StringLib.isEmpty treats them as unset later.
        type     = getIntent().getIntExtra("type", TYPE_SET_COMM_ADDRESS);
        name1    = getIntent().getStringExtra("name1");
        name2    = getIntent().getStringExtra("name2");
        name3    = getIntent().getStringExtra("name3");
        name4    = getIntent().getStringExtra("name4");
        name5    = getIntent().getStringExtra("name5");
        name6    = getIntent().getStringExtra("name6");
        code1    = getIntent().getStringExtra("code1");
        code2    = getIntent().getStringExtra("code2");
        code3    = getIntent().getStringExtra("code3");
        code4    = getIntent().getStringExtra("code4");
        code5    = getIntent().getStringExtra("code5");
        code6    = getIntent().getStringExtra("code6");
        // The filter search has no detail address, so it starts from "" instead of the extra.
        address  = type != TYPE_SET_FILTER_SEARCH ? getIntent().getStringExtra("address") : "";

        switch (type) {
            case TYPE_SET_COMM_ADDRESS:
            case TYPE_SET_CLAN_ADDRESS:
            case TYPE_SET_NODE_ADDRESS:
                setActionBar(R.string.title_set_address, R.string.ab_button_goback, R.string.ab_button_save);
                break;
            case TYPE_SET_FILTER_SEARCH:
                setActionBar(R.string.title_set_address, R.string.ab_button_goback, R.string.ab_button_confirm);
                // The filter search uses only the region levels, so the detail field and its title
                // are hidden.
                detailAddress.setVisibility(View.GONE);
                detailAddressTitle.setVisibility(View.GONE);
                break;
        }

        loadProgress(getString(R.string.dialog_please_wait), getString(R.string.dialog_fetching_data));
        // The dialog stays up until setupSpinner marks the screen initialized, or until the user
        // cancels it.
        mProgress.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber is registered before fetching so the GotAddressInfo responses can be
        // delivered. Because this runs on every start, coming back to the screen fetches all
        // levels again.
        EventBus.getDefault().register(this);
        fetchAddrInfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // After unregistering, events posted while the screen is stopped are not delivered here.
        EventBus.getDefault().unregister(this);
    }

    @OnItemSelected(R.id.spinnerCountry)
    public void onCountrySelected(int position) {
        // While the spinners are being filled, setSelection in setupSpinner fires this handler.
        // Returning early keeps the preset name and code from being cleared.
        if (!initialized)
            return;

        // Only a real change clears the lower level. For example, moving from entry 3 to entry 5
        // resets the province spinner to its placeholder, clears name2 and code2, and fetches the
        // provinces of entry 5 by its code. Resetting the province spinner to 0 then lets its own
        // handler hide the levels below it in turn.
        if (position != positionCountry) {
            spinnerProvince.setSelection(0, true);
            name2 = "";
            code2 = "";
            // Position 0 is the placeholder, so there is no parent code to fetch children for and
            // the province row is hidden.
            if (position == 0) {
                layoutProvince.setVisibility(View.GONE);
            } else {
                // The child list is requested with the code looked up by the displayed name, and
                // the response later fills spinnerProvince through onEventMainThread.
                UserLib.fetchAddressNode(getNodeId(nodeCountry, adapterCountry.getItem(position)), SPINNER_PROVINCE);
                layoutProvince.setVisibility(View.VISIBLE);
            }
        }
        // Stored even when nothing changed, so the next comparison uses the current position.
        positionCountry = position;
    }

    @OnItemSelected(R.id.spinnerProvince)
    public void onProvinceSelected(int position) {
        if (!initialized)
            return;

        // Same cascade one level down: a new province resets the city spinner and clears name3 and
        // code3.
        if (position != positionProvince) {
            spinnerCity.setSelection(0, true);
            name3 = "";
            code3 = "";
            if (position == 0) {
                layoutCity.setVisibility(View.GONE);
            } else {
                UserLib.fetchAddressNode(getNodeId(nodeProvince, adapterProvince.getItem(position)), SPINNER_CITY);
                layoutCity.setVisibility(View.VISIBLE);
            }
        }
        positionProvince = position;
    }

    @OnItemSelected(R.id.spinnerCity)
    public void onCitySelected(int position) {
        if (!initialized)
            return;

        // A new city resets the district spinner and clears name4 and code4.
        if (position != positionCity) {
            spinnerDistrict.setSelection(0, true);
            name4 = "";
            code4 = "";
            if (position == 0) {
                layoutDistrict.setVisibility(View.GONE);
            } else {
                UserLib.fetchAddressNode(getNodeId(nodeCity, adapterCity.getItem(position)), SPINNER_DISTRICT);
                layoutDistrict.setVisibility(View.VISIBLE);
            }
        }
        positionCity = position;
    }

    @OnItemSelected(R.id.spinnerDistrict)
    public void onDistrictSelected(int position) {
        if (!initialized)
            return;

        // A new district resets the county spinner and clears name5 and code5.
        if (position != positionDistrict) {
            spinnerCounty.setSelection(0, true);
            name5 = "";
            code5 = "";
            if (position == 0) {
                layoutCounty.setVisibility(View.GONE);
            } else {
                UserLib.fetchAddressNode(getNodeId(nodeDistrict, adapterDistrict.getItem(position)), SPINNER_COUNTY);
                layoutCounty.setVisibility(View.VISIBLE);
            }
        }
        positionDistrict = position;
    }

    @OnItemSelected(R.id.spinnerCounty)
    public void onCountySelected(int position) {
        if (!initialized)
            return;

        // A new county resets the village spinner and clears name6 and code6.
        if (position != positionCounty) {
            spinnerVillage.setSelection(0, true);
            name6 = "";
            code6 = "";
            if (position == 0) {
                layoutVillage.setVisibility(View.GONE);
            } else {
                UserLib.fetchAddressNode(getNodeId(nodeCounty, adapterCounty.getItem(position)), SPINNER_VILLAGE);
                layoutVillage.setVisibility(View.VISIBLE);
            }
        }
        positionCounty = position;
    }

    /**
     * Village is the last level, so only its position is recorded and nothing is fetched.
     */
    @OnItemSelected(R.id.spinnerVillage)
    public void onVillageSelected(int position) {
        if (!initialized)
            return;

        positionVillage = position;
    }

    @Override
    protected void onRightClick() {
        ObjectNode data = JsonLib.createObjNode();

        // Names are read from the spinners at save time rather than from the fields, so a spinner
        // that is null or on its placeholder (position 0) gives "".
        name1 = spinnerCountry.getSelectedItem() != null && spinnerCountry.getSelectedItemPosition() != 0
                ? spinnerCountry.getSelectedItem().toString() : "";
        name2 = spinnerProvince.getSelectedItem() != null && spinnerProvince.getSelectedItemPosition() != 0
                ? spinnerProvince.getSelectedItem().toString() : "";
        name3 = spinnerCity.getSelectedItem() != null && spinnerCity.getSelectedItemPosition() != 0
                ? spinnerCity.getSelectedItem().toString() : "";
        name4 = spinnerDistrict.getSelectedItem() != null && spinnerDistrict.getSelectedItemPosition() != 0
                ? spinnerDistrict.getSelectedItem().toString() : "";
        name5 = spinnerCounty.getSelectedItem() != null && spinnerCounty.getSelectedItemPosition() != 0
                ? spinnerCounty.getSelectedItem().toString() : "";
        name6 = spinnerVillage.getSelectedItem() != null && spinnerVillage.getSelectedItemPosition() != 0
                ? spinnerVillage.getSelectedItem().toString() : "";

        // Each code is looked up from the level's JSON by name, and an empty name gives "". For
        // example, with only country and province chosen, code3 to code6 are all "".
        code1 = getNodeId(nodeCountry, name1);
        code2 = getNodeId(nodeProvince, name2);
        code3 = getNodeId(nodeCity, name3);
        code4 = getNodeId(nodeDistrict, name4);
        code5 = getNodeId(nodeCounty, name5);
        code6 = getNodeId(nodeVillage, name6);

        // Read for every type, but the filter search never puts it into the data.
        String addr = detailAddress.getText().toString();

        switch (type) {
            // The key sets differ by type. The communication address uses codeN, codeN_name and
            // address. The clan address uses the same keys with a b_ prefix. Both go to
            // UserLib.setUserInfo.
            case TYPE_SET_COMM_ADDRESS:
                data.put("code1", code1);
                data.put("code2", code2);
                data.put("code3", code3);
                data.put("code4", code4);
                data.put("code5", code5);
                data.put("code6", code6);
                data.put("code1_name", name1);
                data.put("code2_name", name2);
                data.put("code3_name", name3);
                data.put("code4_name", name4);
                data.put("code5_name", name5);
                data.put("code6_name", name6);
                data.put("address", addr);

                UserLib.setUserInfo(data);
                break;
            case TYPE_SET_CLAN_ADDRESS:
                data.put("b_code1", code1);
                data.put("b_code2", code2);
                data.put("b_code3", code3);
                data.put("b_code4", code4);
                data.put("b_code5", code5);
                data.put("b_code6", code6);
                data.put("b_code1_name", name1);
                data.put("b_code2_name", name2);
                data.put("b_code3_name", name3);
                data.put("b_code4_name", name4);
                data.put("b_code5_name", name5);
                data.put("b_code6_name", name6);
                data.put("b_address", addr);

                UserLib.setUserInfo(data);
                break;
            case TYPE_SET_FILTER_SEARCH:
                data.put("code1", code1);
                data.put("code2", code2);
                data.put("code3", code3);
                data.put("code4", code4);
                data.put("code5", code5);
                data.put("code6", code6);
                data.put("name1", name1);
                data.put("name2", name2);
                data.put("name3", name3);
                data.put("name4", name4);
                data.put("name5", name5);
                data.put("name6", name6);
                // Posted sticky, so a subscriber that registers after this activity finishes still
                // receives the criteria.
                EventBus.getDefault().postSticky(new SetFilterCriteria(data));
                break;
            case TYPE_SET_NODE_ADDRESS:
                data.put("code1", code1);
                data.put("code2", code2);
                data.put("code3", code3);
                data.put("code4", code4);
                data.put("code5", code5);
                data.put("code6", code6);
                data.put("name1", name1);
                data.put("name2", name2);
                data.put("name3", name3);
                data.put("name4", name4);
                data.put("name5", name5);
                data.put("name6", name6);
                data.put("address", addr);
                // The node address uses nameN keys like the filter search, plus the detail
                // address, and is handed over as a sticky event.
                EventBus.getDefault().postSticky(new SetNodeAddress(data));
                break;
        }
        // The screen closes after every save, whichever type was used.
        finish();
    }

    /**
     * EventBus delivers this on the main thread because of the method name, so the spinners can be
     * changed directly. The array is stored under its level before the spinner is built. isInit is
     * true for every response that arrives before initialization ends.
     */
    public void onEventMainThread(GotAddressInfo result) {
        switch (result.index) {
            case SPINNER_COUNTRY:
                nodeCountry = result.data;
                break;
            case SPINNER_PROVINCE:
                nodeProvince = result.data;
                break;
            case SPINNER_CITY:
                nodeCity = result.data;
                break;
            case SPINNER_DISTRICT:
                nodeDistrict = result.data;
                break;
            case SPINNER_COUNTY:
                nodeCounty = result.data;
                break;
            case SPINNER_VILLAGE:
                nodeVillage = result.data;
                break;
        }
        setupSpinner(result.index, result.data, !initialized);
    }

    private void fetchAddrInfo() {
        // The country list is always requested, with a null parent.
        UserLib.fetchAddressNode(null, SPINNER_COUNTRY);

        // Each non-empty code asks for the list of the level below it and shows that row. For
        // example, with code1 and code2 set, three requests go out: country, province and city.
        if (!StringLib.isEmpty(code1)) {
            UserLib.fetchAddressNode(code1, SPINNER_PROVINCE);
            layoutProvince.setVisibility(View.VISIBLE);
        }

        if (!StringLib.isEmpty(code2)) {
            UserLib.fetchAddressNode(code2, SPINNER_CITY);
            layoutCity.setVisibility(View.VISIBLE);
        }

        if (!StringLib.isEmpty(code3)) {
            UserLib.fetchAddressNode(code3, SPINNER_DISTRICT);
            layoutDistrict.setVisibility(View.VISIBLE);
        }

        if (!StringLib.isEmpty(code4)) {
            UserLib.fetchAddressNode(code4, SPINNER_COUNTY);
            layoutCounty.setVisibility(View.VISIBLE);
        }

        if (!StringLib.isEmpty(code5)) {
            UserLib.fetchAddressNode(code5, SPINNER_VILLAGE);
            layoutVillage.setVisibility(View.VISIBLE);
        }

        // For the filter search the detail field is hidden and address is "", so it is left
        // untouched.
        if (type != TYPE_SET_FILTER_SEARCH) {
            detailAddress.setText(address);
        }
    }

    /**
     * Index 0 of every list is this placeholder. That is why position 0 means nothing is chosen in
     * the handlers and in onRightClick.
     */
    private ArrayList<String> emptyList() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.list_empty));
        return list;
    }

    private void setupSpinner(int index, ArrayNode data, boolean isInit) {

        ArrayList<String> list = emptyList();
        // Entry names are added in the order the JSON array gives them, after the placeholder.
        for (JsonNode adr : data) {
            // entries carrying an "updated" key are left out
            if (!JsonLib.hasKey(adr, "updated"))
                list.add(JsonLib.getString(adr, "name"));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        switch (index) {
            case SPINNER_COUNTRY:
                adapterCountry = adapter;
                spinnerCountry.setAdapter(adapterCountry);
                // A preset name from the intent is selected by its text. Its position is stored
                // first so the handler does not see a change once initialization ends.
                if (!StringLib.isEmpty(name1)) {
                    positionCountry = adapter.getPosition(name1);
                    spinnerCountry.setSelection(positionCountry);
                }
                break;
            case SPINNER_PROVINCE:
                adapterProvince = adapter;
                spinnerProvince.setAdapter(adapterProvince);
                if (!StringLib.isEmpty(name2)) {
                    positionProvince = adapter.getPosition(name2);
                    spinnerProvince.setSelection(positionProvince);
                }
                break;
            case SPINNER_CITY:
                adapterCity = adapter;
                spinnerCity.setAdapter(adapterCity);
                if (!StringLib.isEmpty(name3)) {
                    positionCity = adapter.getPosition(name3);
                    spinnerCity.setSelection(positionCity);
                }
                break;
            case SPINNER_DISTRICT:
                adapterDistrict = adapter;
                spinnerDistrict.setAdapter(adapterDistrict);
                if (!StringLib.isEmpty(name4)) {
                    positionDistrict = adapter.getPosition(name4);
                    spinnerDistrict.setSelection(positionDistrict);
                }
                break;
            case SPINNER_COUNTY:
                adapterCounty = adapter;
                spinnerCounty.setAdapter(adapterCounty);
                if (!StringLib.isEmpty(name5)) {
                    positionCounty = adapter.getPosition(name5);
                    spinnerCounty.setSelection(positionCounty);
                }
                break;
            case SPINNER_VILLAGE:
                // The village adapter is only set on the spinner and not kept in a field.
                spinnerVillage.setAdapter(adapter);
                if (!StringLib.isEmpty(name6)) {
                    positionVillage = adapter.getPosition(name6);
                    spinnerVillage.setSelection(positionVillage);
                }
                break;
        }

        // With code1..code5 set, getInitCount gives 5, and six requests were sent: country plus five
        // levels. Initialization ends only when initCount reaches that count plus the country.
        if (isInit && getInitCount() > 0) {
            initCount++;
            if (initCount == getInitCount() + 1) {
                initialized = true;
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        } else {
            initialized = true;
            mProgress.dismiss();
        }
    }

    /**
     * Counts how many of code1..code5, the codes whose child lists are fetched, are non-empty. For
     * example, 5 when every level is set and 0 for a fresh address.
     */
    private int getInitCount() {
        int count = 0;
        if (!StringLib.isEmpty(code1))
            count++;
        if (!StringLib.isEmpty(code2))
            count++;
        if (!StringLib.isEmpty(code3))
            count++;
        if (!StringLib.isEmpty(code4))
            count++;
        if (!StringLib.isEmpty(code5))
            count++;
        return count;
    }

    /**
     * Scans the level's entries in order and returns the "code" of the first one whose "name"
     * matches, so if two entries share a name the first wins. Returns "" for a null or empty name
     * or when nothing matches.
     */
    private String getNodeId(ArrayNode data, String name) {
        if (name == null || StringLib.isEmpty(name))
            return "";

        for (JsonNode adr : data) {
            if (JsonLib.getString(adr, "name").equals(name)) {
                return JsonLib.getString(adr, "code");
            }
        }
        return "";
    }

    private void loadProgress(String title, String msg) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(msg);
        // The back key can cancel the dialog, but a touch outside it cannot.
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling while lists are still loading closes the whole screen after showing a
                // toast, so the user never sees half-filled spinners.
                showToast(R.string.toast_user_cancel);
                mProgress.dismiss();
                finish();
            }
        });
    }
}
