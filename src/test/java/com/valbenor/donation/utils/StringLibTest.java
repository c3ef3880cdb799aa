/*
 * Checks, under Robolectric, the version name and UserLib.checkUpdated against a stored version.
 * It also checks MD5 hashing, lenient integer parsing and the removal of icon markup from the
 * gender labels.
 */
package com.valbenor.donation.utils;

import com.valbenor.donation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StringLibTest {
    @Test
    public void anUpdateIsOfferedOnlyForANewerVersion() {
        assertEquals("1.0.0", StringLib.getVersionName());
        // 1.10 is newer than the installed 1.0.0, so an update is offered.
        DBUtil.putString("version", "1.10");
        assertTrue(UserLib.checkUpdated());
        // A stored version no newer than 1.0.0 offers nothing, whether it has fewer parts or is
        // older.
        DBUtil.putString("version", "1.0");
        assertFalse(UserLib.checkUpdated());
        DBUtil.putString("version", "0.9.9");
        assertFalse(UserLib.checkUpdated());
    }

    @Test
    public void passwordsHashAndTypedNumbersParse() {
        // The expected value is the lowercase hex MD5 of "123456".
        assertEquals("e10adc3949ba59abbe56e057f20f883e", StringLib.md5("123456"));
        assertEquals(42, StringLib.toInteger("42"));
        // Empty text and partly numeric text both give 0 rather than throwing.
        assertEquals(0, StringLib.toInteger(""));
        assertEquals(0, StringLib.toInteger("4x"));
    }

    @Test
    public void gendersLoseTheirIconMarkup() {
        String[] genders = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.genders);
        String[] plain = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.genders_iconless);
        // Each stripped label must equal the entry at the same index of genders_iconless.
        for (int i = 0; i < genders.length; i++) {
            genders[i] = StringLib.trimFontAwesome(genders[i]);
        }
        assertArrayEquals(plain, genders);
    }
}
