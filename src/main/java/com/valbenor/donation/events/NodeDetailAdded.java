/*
 * Bundles every field of one node entry into a single immutable object: names, banbei, generation,
 * alive flag, image id, gender, birthday, relationship, parent spouse, intro, six code values with
 * six matching names, an address and a Jackson array of spouses. Each field is assigned once in
 * the constructor and never changed.
 */
package com.valbenor.donation.events;

import com.fasterxml.jackson.databind.node.ArrayNode;

public class NodeDetailAdded {
    public final String nodeName;
    public final String parentName;
    public final String banbei;
    public final int generation;
    public final boolean isAlive;
    public final long imageId;
    public final String gender;
    public final String birthday;
    public final String relationship;
    public final String parentSpouse;
    public final String intro;
    /**
     * The code fields pair by number with the code_name fields below, so code3 goes with
     * code3_name.
     */
    public final String code1;
    public final String code2;
    public final String code3;
    public final String code4;
    public final String code5;
    public final String code6;
    public final String code1_name;
    public final String code2_name;
    public final String code3_name;
    public final String code4_name;
    public final String code5_name;
    public final String code6_name;
    public final String address;
    public final ArrayNode spouses;

    /**
     * The 25 parameters follow the field order exactly; most are adjacent Strings, so swapped
     * arguments still compile and land in the wrong fields without any error.
     */
    public NodeDetailAdded(String nodeName, String parentName, String banbei,
                           int generation, boolean isAlive, long imageId, String gender, String birthday,
                           String relationship, String parentSpouse, String intro,
                           String code1, String code2, String code3, String code4, String code5, String code6,
                           String code1_name, String code2_name, String code3_name, String code4_name, String code5_name, String code6_name,
                           String address, ArrayNode spouses) {
        this.nodeName = nodeName;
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
        this.code1_name = code1_name;
        this.code2_name = code2_name;
        this.code3_name = code3_name;
        this.code4_name = code4_name;
        this.code5_name = code5_name;
        this.code6_name = code6_name;
        this.address = address;
        // The spouses array is stored by reference, so later changes to it show through here.
        this.spouses = spouses;
    }
}
