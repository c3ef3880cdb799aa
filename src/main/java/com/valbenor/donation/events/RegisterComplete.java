/*
 * Wraps one username string, fixed at construction.
 */
package com.valbenor.donation.events;

public class RegisterComplete {
    public final String username;

    public RegisterComplete(String username) {
        this.username = username;
    }
}
