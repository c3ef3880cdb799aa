/*
 * Builds one node row from a JSON record: a display name, a relatives caption and a node id, plus
 * six code strings kept only for the comparison in isSameAddress. All values are read once in the
 * constructor through JsonLib.
 */
package com.valbenor.donation.widgets.NodeListView;

import com.valbenor.donation.CnvApplication;
import com.valbenor.donation.R;
import com.valbenor.donation.utils.JsonLib;
import com.fasterxml.jackson.databind.JsonNode;

public class NodeListItem {
    private String mNodeName;
    private String mRelatives;
    private String code1;
    private String code2;
    private String code3;
    private String code4;
    private String code5;
    private String code6;
    private int nodeId;

    public NodeListItem(JsonNode row){
        // The name is followed by the dai field inside the literal parentheses, so name "A" with
        // dai "3" yields "A (第 3 代)".
        this.mNodeName = JsonLib.getString(row, "name") + " (第 " + JsonLib.getString(row, "dai") + " 代)";
        // The three counts fill the placeholders of caption_nodelist_relatives in the order
        // spouse, boy, girl.
        this.mRelatives = CnvApplication.getContext().getString(R.string.caption_nodelist_relatives, JsonLib.getInteger(row, "spouse_count"), JsonLib.getInteger(row, "boy_count"), JsonLib.getInteger(row, "girl_count"));
        this.nodeId = JsonLib.getInteger(row, "clan_detail_id");

        this.code1 = JsonLib.getString(row, "code1");
        this.code2 = JsonLib.getString(row, "code2");
        this.code3 = JsonLib.getString(row, "code3");
        this.code4 = JsonLib.getString(row, "code4");
        this.code5 = JsonLib.getString(row, "code5");
        this.code6 = JsonLib.getString(row, "code6");
    }

    public String getNodeName(){
        return mNodeName;
    }
    public String getRelatives(){
        return mRelatives;
    }
    public int getNodeId(){
        return nodeId;
    }
    public boolean isSameAddress(String code1, String code2, String code3, String code4, String code5, String code6){
        // True only when all six codes are equal pairwise by equals, checked in order from code1
        // to code6.
        return this.code1.equals(code1) && this.code2.equals(code2) && this.code3.equals(code3) && this.code4.equals(code4) && this.code5.equals(code5) && this.code6.equals(code6);
    }
}
