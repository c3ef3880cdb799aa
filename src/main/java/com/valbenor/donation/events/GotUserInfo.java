/*
 * Holds one boolean result, fixed when the object is built.
 */
package com.valbenor.donation.events;

public class GotUserInfo {
    public final boolean result;

    public GotUserInfo(boolean result) {
        this.result = result;
    }
}
