/*
 * Holds one boolean result, fixed when the object is built.
 */
package com.valbenor.donation.events;

public class UserDetailModifySuccess {
    public final boolean result;

    public UserDetailModifySuccess(boolean result) {
        this.result = result;
    }
}
