/*
 * Checked exception carrying a BillingResult built from a response code and message; that message
 * also becomes the exception message, and a cause may be attached.
 */
package com.caldelia.bomby.service;

public final class ServiceException extends Exception {

    BillingResult error;

    public ServiceException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public ServiceException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    private ServiceException(BillingResult error) {
        this(error, null);
    }

    private ServiceException(BillingResult error, Exception cause) {
        super(error.message, cause);
        this.error = error;
    }

}
