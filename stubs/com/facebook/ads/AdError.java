// Stand-in for Facebook Audience Network (com.facebook.ads.AdError, 4.x API as the code calls it); the served 5.1.0 has other members.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No Fill");

    private final String errorMessage;

    /**
     * The code is dropped here. The real AdError keeps it and returns it from getErrorCode.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
