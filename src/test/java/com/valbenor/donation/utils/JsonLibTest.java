/*
 * Checks, under Robolectric, how JsonLib reads parsed JSON leniently: missing keys, JSON nulls,
 * numbers and booleans held as text, a null node and unparsable text. It also checks how UserLib
 * reads the lists cached in the userinfo record, whether they are stored as JSON text or as real
 * arrays.
 */
package com.valbenor.donation.utils;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonLibTest {
    @Test
    public void missingKeysNullsAndTextValuesReadAsTheAppExpects() {
        // The id is text, finance is a boolean and open is a string, so the getters below must
        // convert across types.
        ObjectNode info = JsonLib.parseJSON("{\"id\":\"7\",\"finance\":true,\"open\":\"true\",\"remarks\":null}", ObjectNode.class);
        assertEquals(7, JsonLib.getInteger(info, "id"));
        assertEquals(0, JsonLib.getInteger(info, "clan_id"));
        assertEquals("", JsonLib.getString(info, "clan_name"));
        // A JSON null reads as the text "null", unlike a missing key, which reads as "".
        assertEquals("null", JsonLib.getString(info, "remarks"));
        assertEquals("true", JsonLib.getString(info, "finance"));
        assertTrue(JsonLib.getBoolean(info, "open"));
        assertFalse(JsonLib.getBoolean(info, "personal"));
        assertEquals(0, JsonLib.getInteger(null, "state"));
        assertFalse(JsonLib.hasKey(null, "state"));
        // A missing object key gives an empty node rather than null.
        assertEquals(0, JsonLib.getObjectNode(info, "huizhang").size());
        assertNull(JsonLib.parseJSON("no json", ObjectNode.class));
    }

    @Test
    public void listsCachedAsTextReadBackAsArrays() {
        // imageList is stored as a string holding an array, and attentionList as a real array;
        // both must read back as lists.
        NoSqlLib.updateProperties("userinfo", DBUtil.getUsername(),
                "{\"imageList\":\"[{\\\"image_id\\\":3}]\",\"attentionList\":[{\"clan_id\":2}]}");
        assertEquals(3, JsonLib.getLong(UserLib.getFeatsList().get(0), "image_id"));
        assertTrue(UserLib.isFollowed(2));
        assertEquals("2,0", UserLib.getAllClanList());

        // An empty record must give an empty list rather than fail.
        NoSqlLib.updateProperties("userinfo", DBUtil.getUsername(), "{}");
        assertEquals(0, UserLib.getFeatsList().size());
    }
}
