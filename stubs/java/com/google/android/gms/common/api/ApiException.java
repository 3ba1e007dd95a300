/*
 * Stand-in for the Play services API failure: carries the status code of the failed call.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
        this.statusCode = statusCode;
    }

    /** The status code (12501 = sign-in cancelled). */
    public int getStatusCode() {
        return statusCode;
    }
}
