/*
 * Wraps one code string, assigned once in the constructor.
 */
package com.valbenor.donation.events;

public class GotSMSCode {
    public final String code;

    public GotSMSCode(String code) {
        this.code = code;
    }
}
