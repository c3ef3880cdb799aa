/*
 * Fieldless marker type; only the class of an instance carries meaning.
 */
package com.valbenor.donation.events;

public class BindNodeSuccess {
    public BindNodeSuccess() {
    }
}
