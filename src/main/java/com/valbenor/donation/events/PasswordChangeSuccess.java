/*
 * Fieldless marker type; an instance carries nothing beyond its class.
 */
package com.valbenor.donation.events;

public class PasswordChangeSuccess {
    public PasswordChangeSuccess() {
    }
}
