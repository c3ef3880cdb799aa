/*
 * Holds a single boolean result, assigned once in the constructor.
 */
package com.valbenor.donation.events;

public class SubmitQRCodeSuccess {
    public final boolean result;

    public SubmitQRCodeSuccess(boolean result) {
        this.result = result;
    }
}
