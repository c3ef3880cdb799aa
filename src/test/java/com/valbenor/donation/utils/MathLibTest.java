/*
 * Checks that MathLib.roundUp(n, 10) is n over ten rounded up: 0, 10 and 11 give 0, 1 and 2.
 */
package com.valbenor.donation.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MathLibTest {
    @Test
    public void listsAskForTheNextPageOfTen() {
        assertEquals(0, MathLib.roundUp(0, 10));
        assertEquals(1, MathLib.roundUp(10, 10));
        assertEquals(2, MathLib.roundUp(11, 10));
    }
}
