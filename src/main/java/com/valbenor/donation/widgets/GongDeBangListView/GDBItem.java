/*
 * Carries one ranking row: a rank, a name, a bound/unbound flag, a score and a node id. It can be
 * written to and rebuilt from an Android Parcel, so it can be passed wherever Android expects a
 * Parcelable. CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.valbenor.donation.widgets.GongDeBangListView;

import android.os.Parcel;
import android.os.Parcelable;

public class GDBItem implements Parcelable {
    private String mRank;
    private String mName;
    private boolean mStatus;
    private String mScore;
    private int nodeId;

    public static final Parcelable.Creator<GDBItem> CREATOR = new Parcelable.Creator<GDBItem>() {

        @Override
        public GDBItem createFromParcel(Parcel in) {
            return new GDBItem(in);
        }

        @Override
        public GDBItem[] newArray(int size) {
            return new GDBItem[size];
        }
    };

    public GDBItem(Parcel in) {
        readFromParcel(in);
    }

    public GDBItem(String rank, String name, boolean status, String score, int nodeId) {
        mRank = rank;
        mName = name;
        mStatus = status;
        mScore = score;
        this.nodeId = nodeId;
    }

    public String getRank() {
        return mRank;
    }

    public String getName() {
        return mName;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public String getScore() {
        return mScore;
    }

    public int getNodeId() {
        return nodeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeToParcel and readFromParcel must keep the same order and types: rank, name, status
     * byte, score, nodeId. Reordering either side misaligns every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mRank);
        parcel.writeString(mName);
        // The boolean is stored as a byte, 1 for true and 0 for false; readFromParcel treats any
        // non-zero byte as true.
        parcel.writeByte((byte) (mStatus ? 1 : 0));
        parcel.writeString(mScore);
        parcel.writeInt(nodeId);
    }

    private void readFromParcel(Parcel in) {
        mRank = in.readString();
        mName = in.readString();
        mStatus = in.readByte() != 0;
        mScore = in.readString();
        nodeId = in.readInt();
    }
}
