package com.caldelia.bomby.service;

/**
 * Outcome of a billing operation: a response code and a message describing it.
 */
public final class BillingResult {

    /** The response code, 0 for success. */
    final int response;

    /** The message, followed by the description of the response code. */
    final String message;

    /** Make a result with the given response code and message. */
    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
    }

    /** Whether the operation succeeded. */
    public boolean isSuccess() {
        return response == 0;
    }

    /** Whether the operation failed. */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message;
    }

}
