/*
 * Holds one person node's fields for the add-nodes list and lets Android pass it between
 * components as a Parcelable. writeToParcel writes the fields in a fixed order, and
 * readFromParcel, reached through CREATOR and the Parcel constructor, reads them back in that same
 * order. The boolean travels as one byte, and the spouses array travels as its JSON text, which
 * JsonLib parses again. The 25-argument constructor builds items directly, and the getters only
 * return fields.
 */
package com.valbenor.donation.widgets.AddNodesListView;

import android.os.Parcel;
import android.os.Parcelable;

import com.valbenor.donation.utils.JsonLib;
import com.fasterxml.jackson.databind.node.ArrayNode;

public class AddNodesItem implements Parcelable {

    private String name;
    private String parentName;
    private String banbei;
    private int generation;
    private boolean isAlive;
    private long imageId;

    private String gender;
    private String birthday;
    private String relationship;
    private String parentSpouse;
    private String intro;
    /**
     * Six code strings and six name strings, each parceled as its own string in numeric order:
     * codes first, then names.
     */
    private String code1, code2, code3, code4, code5, code6;
    private String code1_name, code2_name, code3_name, code4_name, code5_name, code6_name;
    private String address;
    /**
     * A Jackson ArrayNode is not Parcelable, so it is parceled as JSON text. Because writeToParcel
     * calls spouses.toString(), spouses must be non-null whenever the item is parceled.
     */
    private ArrayNode spouses;

    /**
     * Android finds this static CREATOR by name to rebuild items from a parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<AddNodesItem> CREATOR = new Creator<AddNodesItem>() {
        @Override
        public AddNodesItem createFromParcel(Parcel in) {
            return new AddNodesItem(in);
        }

        @Override
        public AddNodesItem[] newArray(int size) {
            return new AddNodesItem[size];
        }
    };

    /**
     * The parcel must be positioned at data written by writeToParcel, because readFromParcel
     * consumes values purely by position.
     */
    public AddNodesItem(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Stores every argument as given, without validation. spouses is kept by reference, so later
     * changes to that ArrayNode show through this item.
     */
    public AddNodesItem(String nodeName, String parentName, String banbei, int generation, boolean isAlive,
                        long imageId, String gender, String birthday, String relationship,
                        String parentSpouse, String intro,
                        String code1, String code2, String code3, String code4, String code5, String code6,
                        String code1_name, String code2_name, String code3_name,
                        String code4_name,String code5_name, String code6_name,
                        String address, ArrayNode spouses) {
        this.name = nodeName;
        this.parentName = parentName;
        this.banbei = banbei;
        this.generation = generation;
        this.isAlive = isAlive;
        this.imageId = imageId;

        this.gender = gender;
        this.birthday = birthday;
        this.relationship = relationship;
        this.parentSpouse = parentSpouse;
        this.intro = intro;
        this.code1 = code1;
        this.code2 = code2;
        this.code3 = code3;
        this.code4 = code4;
        this.code5 = code5;
        this.code6 = code6;
        this.code1_name =code1_name;
        this.code2_name =code2_name;
        this.code3_name =code3_name;
        this.code4_name =code4_name;
        this.code5_name =code5_name;
        this.code6_name =code6_name;
        this.address = address;
        this.spouses = spouses;
    }

    public String getNodeName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    public String getBanbei() {
        return banbei;
    }

    public int getGeneration() {
        return generation;
    }

    public boolean isAlive() {
        return isAlive;
    }

    public long getImageId() {
        return imageId;
    }

    public String getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getRelationship() {
        return relationship;
    }

    public String getParentSpouse() {
        return parentSpouse;
    }

    public String getIntro() {
        return intro;
    }

    public String getCode1() {
        return code1;
    }

    public String getCode2() {
        return code2;
    }

    public String getCode3() {
        return code3;
    }

    public String getCode4() {
        return code4;
    }

    public String getCode5() {
        return code5;
    }

    public String getCode6() {
        return code6;
    }

    public String getCode1Name() {
        return code1_name;
    }

    public String getCode2Name() {
        return code2_name;
    }

    public String getCode3Name() {
        return code3_name;
    }

    public String getCode4Name() {
        return code4_name;
    }

    public String getCode5Name() {
        return code5_name;
    }

    public String getCode6Name() {
        return code6_name;
    }

    public String getAddress() {
        return address;
    }

    public ArrayNode getSpouses() {return spouses; }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order must match readFromParcel exactly. Adding or moving a field in only one
        // of the two methods shifts every later read onto the wrong value.
        parcel.writeString(name);
        parcel.writeString(parentName);
        parcel.writeString(banbei);
        parcel.writeInt(generation);
        // The boolean goes out as a single byte, 1 or 0; readFromParcel treats any non-zero byte
        // as true.
        parcel.writeByte((byte) (isAlive ? 1 : 0));
        parcel.writeLong(imageId);

        parcel.writeString(gender);
        parcel.writeString(birthday);
        parcel.writeString(relationship);
        parcel.writeString(parentSpouse);
        parcel.writeString(intro);
        parcel.writeString(code1);
        parcel.writeString(code2);
        parcel.writeString(code3);
        parcel.writeString(code4);
        parcel.writeString(code5);
        parcel.writeString(code6);
        parcel.writeString(code1_name);
        parcel.writeString(code2_name);
        parcel.writeString(code3_name);
        parcel.writeString(code4_name);
        parcel.writeString(code5_name);
        parcel.writeString(code6_name);
        parcel.writeString(address);
        // The ArrayNode's JSON text is written, for example [] for an empty array.
        parcel.writeString(spouses.toString());
    }

    private void readFromParcel(Parcel in) {
        name = in.readString();
        parentName = in.readString();
        banbei = in.readString();
        generation = in.readInt();
        isAlive = in.readByte() != 0;
        imageId = in.readLong();

        gender = in.readString();
        birthday = in.readString();
        relationship = in.readString();
        parentSpouse = in.readString();
        intro = in.readString();
        code1 = in.readString();
        code2 = in.readString();
        code3 = in.readString();
        code4 = in.readString();
        code5 = in.readString();
        code6 = in.readString();
        code1_name = in.readString();
        code2_name = in.readString();
        code3_name = in.readString();
        code4_name = in.readString();
        code5_name = in.readString();
        code6_name = in.readString();
        address = in.readString();
        // Rebuilds the spouses array from that JSON text, asking JsonLib.parseJSON for an
        // ArrayNode.
        spouses = JsonLib.parseJSON(in.readString(), ArrayNode.class);
    }
}
