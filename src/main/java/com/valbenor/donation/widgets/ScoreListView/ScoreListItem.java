/*
 * Holds the four strings shown by one ScoreListView row: type, score, target and date. Every value
 * is stored as given, without parsing or formatting, and each has a setter so a row can be changed
 * after construction; ScoreListView copies them straight into its text views.
 */
package com.valbenor.donation.widgets.ScoreListView;

public class ScoreListItem {
    private String mType;
    private String mScore;
    private String mTarget;
    private String mDate;

    public ScoreListItem(String type, String score, String target, String date){
        this.mType = type;
        this.mScore = score;
        this.mTarget = target;
        this.mDate = date;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getScore() {
        return mScore;
    }

    public void setScore(String score) {
        this.mScore = score;
    }

    public String getTarget() {
        return mTarget;
    }

    public void setTarget(String target) {
        this.mTarget = target;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        this.mDate = date;
    }
}
