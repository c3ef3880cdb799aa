/*
 * Fieldless marker type; an instance holds no data.
 */
package com.valbenor.donation.events;

public class MobileChangeSuccess {
    public MobileChangeSuccess() {
    }
}
