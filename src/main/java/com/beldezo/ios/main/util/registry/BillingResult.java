package com.beldezo.ios.main.util.registry;

/**
 * Outcome of a billing call: the billing service's response code (0 is OK) and a message.
 */
public class BillingResult {

    public static final int RESPONSE_OK = 0;

    int response;

    String message;

    /**
     * Package-private, so only classes of this package create results.
     */
    BillingResult(int pResponse, String pMessage) {
        response = pResponse;
        message = pMessage;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    /**
     * Any code other than RESPONSE_OK, including unknown ones, counts as failure.
     */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
