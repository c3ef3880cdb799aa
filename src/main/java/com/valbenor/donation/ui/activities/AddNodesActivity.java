/*
 * Collects new nodes, each with a parent name, spouses and optional details, and submits them with
 * contact details under one selected node. onCreate fills the contact fields from UserLib. While
 * started, the activity takes sticky EventBus events: FilterNodeSelected stores the chosen node,
 * NodeDetailAdded appends an item, and AddNodesSuccess ends the screen. onClickAdd passes the
 * names already in play to AddNodeDetailActivity as JSON. onRightClick validates the input, turns
 * each item into a JSON row for UserLib.addNodes and shows a cancellable progress dialog.
 */
package com.valbenor.donation.ui.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.valbenor.donation.R;
import com.valbenor.donation.events.AddNodesSuccess;
import com.valbenor.donation.events.FilterNodeSelected;
import com.valbenor.donation.events.NodeActionComplete;
import com.valbenor.donation.events.NodeDetailAdded;
import com.valbenor.donation.ui.base.ActionBarActivity;
import com.valbenor.donation.utils.HttpLib;
import com.valbenor.donation.utils.JsonLib;
import com.valbenor.donation.utils.StringLib;
import com.valbenor.donation.utils.UserLib;
import com.valbenor.donation.widgets.AddNodesListView.AddNodesAdapter;
import com.valbenor.donation.widgets.AddNodesListView.AddNodesItem;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.joanzapata.android.iconify.Iconify;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class AddNodesActivity extends ActionBarActivity {

    @InjectView(R.id.contactperson)
    EditText contactperson;
    @InjectView(R.id.contactphone)
    EditText contactphone;
    @InjectView(R.id.selectnode)
    Button selectnode;
    @InjectView(R.id.chevron)
    TextView chevron;
    @InjectView(R.id.listView)
    ListView listView;

    /**
     * Stays 0 until a FilterNodeSelected event arrives; onClickAdd only includes the node name
     * when this is above 0.
     */
    private int clanDetailId = 0;
    private String clanDetailName = "";
    /**
     * Null until a node is selected; onClickAdd checks for null before listing the spouses.
     */
    private ArrayList<String> clanDetailSpouses;
    private AddNodesAdapter adapter;
    /**
     * The same list instance backs the adapter, so adding here and calling notifyDataSetChanged is
     * what updates the ListView.
     */
    private ArrayList<AddNodesItem> items;
    /**
     * Created by loadProgress during submit; the AddNodesSuccess handler and the cancel listener
     * dismiss it.
     */
    private ProgressDialog mProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnodes);
        // Must run before the contact fields and chevron are used below, since they are null until
        // bound.
        ButterKnife.inject(this);
        setActionBar(R.string.title_addnodes,
                R.string.ab_button_goback,
                R.string.ab_button_submit);
        contactperson.setText(UserLib.getName());
        contactphone.setText(UserLib.getMobile());
        // Replaces icon markup in the chevron's text with the icon glyph.
        Iconify.addIcons(chevron);
        items = new ArrayList<>();
        adapter = new AddNodesAdapter(this, items);
        listView.setAdapter(adapter);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Sticky registration delivers the latest sticky event of each handled type at once, so a
        // result posted while another screen was in front still arrives when this one returns.
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(NodeDetailAdded data) {
        // The consumed event is removed so the next onStart does not deliver it again and add a
        // duplicate item.
        EventBus.getDefault().removeStickyEvent(data);
        items.add(new AddNodesItem(data.nodeName, data.parentName, data.banbei, data.generation, data.isAlive, data.imageId, data.gender, data.birthday, data.relationship, data.parentSpouse, data.intro, data.code1, data.code2, data.code3, data.code4, data.code5, data.code6, data.code1_name, data.code2_name, data.code3_name, data.code4_name, data.code5_name, data.code6_name, data.address, data.spouses));
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(FilterNodeSelected result) {
        // Both sticky events are cleared before the selection is stored, so re-registering in
        // onStart does not apply the same selection again.
        EventBus.getDefault().removeStickyEvent(NodeActionComplete.class);
        EventBus.getDefault().removeStickyEvent(result);
        clanDetailId = result.nodeId;
        clanDetailName = result.name;
        clanDetailSpouses = result.spouses;
        selectnode.setText(clanDetailName);
    }
    /**
     * Expects mProgress to have been created by a prior submit.
     */
    public void onEventMainThread(AddNodesSuccess result) {
        mProgress.dismiss();
        showToast(R.string.toast_clan_submitted);
        finish();
    }


    /**
     * Asks for confirmation only when something would be lost. Changes include: a contact field
     * that is non-empty and differs from the stored profile, a select button whose label is no
     * longer the default "select node" text, or at least one added item. For example, a contact
     * person cleared to empty does not count as a change.
     */
    @Override
    protected void onLeftClick() {
        if ((!StringLib.isEmpty(contactperson.getText().toString()) && !StringLib.equals(UserLib.getName(), contactperson.getText().toString())) ||
                (!StringLib.isEmpty(contactphone.getText().toString()) && !StringLib.equals(UserLib.getMobile(), contactphone.getText().toString())) ||
                !StringLib.equals(selectnode.getText().toString(), getString(R.string.button_select_node)) ||
                adapter.getCount() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_attention);
            builder.setMessage(R.string.dialog_unsaved_content);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });

            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            finish();
        }
    }

    /**
     * Checks run in order (contact person, contact phone, at least one item); the first failure
     * shows a toast and nothing is sent. clanDetailId is passed as it stands, 0 when no node was
     * picked.
     */
    @Override
    protected void onRightClick() {
        // Check if has content
        if(StringLib.isEmpty(contactperson.getText().toString())){
            showToast(R.string.toast_contactperson_empty);
        }else if(StringLib.isEmpty(contactphone.getText().toString())){
            showToast(R.string.toast_contactnumber_empty);
        }else if(adapter.getCount() == 0){
            showToast(R.string.toast_nodedetails_empty);
        }else{
            // Build one JSON row per added node
            ArrayNode data = JsonLib.createArrNode();
            for(int i=0;i<adapter.getCount();i++){
                ObjectNode row = JsonLib.createObjNode();
                row.put("name",adapter.getItem(i).getNodeName());
                row.put("parent",adapter.getItem(i).getParentName());
                // Generation goes out under "dai" and banbei under "bei".
                row.put("dai",adapter.getItem(i).getGeneration());
                row.put("bei",adapter.getItem(i).getBanbei());
                // The server field is the inverse of the item's alive flag.
                row.put("dead",!adapter.getItem(i).isAlive());
                // image_id is omitted unless a positive image id was set.
                if(adapter.getItem(i).getImageId()>0){
                    row.put("image_id", adapter.getItem(i).getImageId());
                }
                row.put("sex", adapter.getItem(i).getGender());
                // birth, relation, p_spouse and intro are always present, sent as "" when empty.
                // The code fields and address below are left out entirely when empty.
                if(!StringLib.isEmpty(adapter.getItem(i).getBirthday())) {
                    row.put("birth", adapter.getItem(i).getBirthday());
                }else{
                    row.put("birth","");
                }
                if(!StringLib.isEmpty(adapter.getItem(i).getRelationship())) {
                    row.put("relation", adapter.getItem(i).getRelationship());
                }else{
                    row.put("relation","");
                }
                if(!StringLib.isEmpty(adapter.getItem(i).getParentSpouse())) {
                    row.put("p_spouse", adapter.getItem(i).getParentSpouse());
                }else{
                    row.put("p_spouse","");
                }
                if(!StringLib.isEmpty(adapter.getItem(i).getIntro())) {
                    row.put("intro", adapter.getItem(i).getIntro());
                }else{
                    row.put("intro","");
                }
                // Each code is sent together with its display name, and only when the code itself
                // is non-empty.
                if(!StringLib.isEmpty(adapter.getItem(i).getCode1())) {
                    row.put("code1", adapter.getItem(i).getCode1());
                    row.put("code1_name", adapter.getItem(i).getCode1Name());
                }
                if(!StringLib.isEmpty(adapter.getItem(i).getCode2())) {
                    row.put("code2", adapter.getItem(i).getCode2());
                    row.put("code2_name", adapter.getItem(i).getCode2Name());
                }
                if(!StringLib.isEmpty(adapter.getItem(i).getCode3())) {
                    row.put("code3", adapter.getItem(i).getCode3());
                    row.put("code3_name", adapter.getItem(i).getCode3Name());
                }
                if(!StringLib.isEmpty(adapter.getItem(i).getCode4())) {
                    row.put("code4", adapter.getItem(i).getCode4());
                    row.put("code4_name", adapter.getItem(i).getCode4Name());
                }
                if(!StringLib.isEmpty(adapter.getItem(i).getCode5())) {
                    row.put("code5", adapter.getItem(i).getCode5());
                    row.put("code5_name", adapter.getItem(i).getCode5Name());
                }
                if(!StringLib.isEmpty(adapter.getItem(i).getCode6())) {
                    row.put("code6", adapter.getItem(i).getCode6());
                    row.put("code6_name", adapter.getItem(i).getCode6Name());
                }

                if(!StringLib.isEmpty(adapter.getItem(i).getAddress())) {
                    row.put("address", adapter.getItem(i).getAddress());
                }

                // Spouses are sent as a JSON string inside the row, not as a nested array.
                if(adapter.getItem(i).getSpouses().size()>0){
                    ArrayNode spouseList = JsonLib.createArrNode();
                    spouseList.addAll(adapter.getItem(i).getSpouses());
                    row.put("spouseList", spouseList.toString());
                }

                data.add(row);
            }
            // The progress dialog is built and shown after the request is started; the
            // AddNodesSuccess handler dismisses it.
            UserLib.addNodes(contactperson.getText().toString(),contactphone.getText().toString(),clanDetailId,data);
            loadProgress(getString(R.string.dialog_please_wait), getString(R.string.dialog_uploading));
            mProgress.show();
        }
    }

    /**
     * Opens NodeListActivity in filter mode for the user's clan.
     */
    @OnClick(R.id.selectnode)
    public void onClickSelectNode(){
        Intent intent = new Intent(this,NodeListActivity.class);
        intent.putExtra("type",NodeListActivity.TYPE_FILTER);
        intent.putExtra("clanId", UserLib.getClanId());
        startActivity(intent);
    }

    /**
     * Builds a JSON array of the names the detail screen receives. The selected node comes first,
     * if it has a name or spouses, followed by one entry per added item. For example, a selected
     * node "A" with spouse "B" and one item "C" with no spouses give
     * [{"name":"A","spouses":[{"name":"B"}]},{"name":"C"}].
     */
    @OnClick(R.id.addnode)
    public void onClickAdd(){
        Intent intent = new Intent(this,AddNodeDetailActivity.class);
        ArrayNode data = JsonLib.createArrNode();
        ObjectNode clandetailnode = JsonLib.createObjNode();
        if(clanDetailId>0){
            clandetailnode.put("name",clanDetailName);
        }
        if(clanDetailSpouses!=null){
            ArrayNode sp = clandetailnode.putArray("spouses");
            for(String name : clanDetailSpouses){
                ObjectNode node = JsonLib.createObjNode();
                node.put("name",name);
                sp.add(node);
            }
        }
        // The selected-node entry is added only if it got a name or a spouses array.
        if(clandetailnode.size()>0){
            data.add(clandetailnode);
        }

        for(int i=0;i<items.size();i++){
            ObjectNode itemnode = JsonLib.createObjNode();
            itemnode.put("name",items.get(i).getNodeName());
            if(items.get(i).getSpouses()!=null && items.get(i).getSpouses().size()>0){
                ArrayNode sp = itemnode.putArray("spouses");
                for(JsonNode spnode : items.get(i).getSpouses()){
                    ObjectNode node = JsonLib.createObjNode();
                    // Only the "name" of each stored spouse node is passed on.
                    node.put("name",JsonLib.getString(spnode,"name"));
                    sp.add(node);
                }
            }
            data.add(itemnode);
        }
        intent.putExtra("data",data.toString());
        startActivity(intent);
    }

    /**
     * Back cancels the dialog, but a touch outside it does not. Cancelling stops requests under
     * "apply/detail", shows a toast and closes the screen without waiting for a result.
     */
    private void loadProgress(String title, String message) {
        mProgress = new ProgressDialog(this);
        mProgress.setIndeterminate(true);
        mProgress.setTitle(title);
        mProgress.setMessage(message);
        mProgress.setCancelable(true);
        mProgress.setCanceledOnTouchOutside(false);
        mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showToast(R.string.toast_user_cancel);
                HttpLib.cancelRequest("apply/detail");
                mProgress.dismiss();
                finish();
            }
        });
    }
}
