package com.valbenor.donation.utils;

public class MathLib {
    /**
     * Ceiling division: the number of pages of per items that count items fill.
     */
    public static int roundUp(int count, int per) {
        return (count + per - 1) / per;
    }
}
