/*
 * Holds one boolean status, set once in the constructor.
 */
package com.valbenor.donation.events;

public class UserInfoUpdated {
    public final boolean status;

    public UserInfoUpdated(boolean status) {
        this.status = status;
    }
}
