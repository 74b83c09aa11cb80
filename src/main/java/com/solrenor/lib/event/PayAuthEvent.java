package com.solrenor.lib.event;

/**
 * Answer to the pay password: the code that authorises one payment.
 */
public class PayAuthEvent {
    public int result;
    /**
     * The code for one payment, passed on as received together with result.
     */
    public String authCode;

    private PayAuthEvent(int result, String authCode) {
        this.result = result;
        this.authCode = authCode;
    }

    public static PayAuthEvent getInstance(int result, String authCode) {
        return new PayAuthEvent(result, authCode);
    }
}
