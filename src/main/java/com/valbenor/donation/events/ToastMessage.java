/*
 * Holds one int msgres, fixed at construction and passed through unchecked.
 */
package com.valbenor.donation.events;

public class ToastMessage {
    public final int msgres;

    public ToastMessage(int msgres) {
        this.msgres = msgres;
    }
}
