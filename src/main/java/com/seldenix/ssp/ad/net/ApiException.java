package com.seldenix.ssp.ad.net;

/**
 * Error of a request: errorCode is the HTTP status for an answer other than 200, else the SDK's own
 * code (501 for a failed load, 801 for a cancelled one).
 */
public class ApiException extends Exception {

    public int errorCode;

    public ApiException(int errorCode) {
        this(errorCode, null);
    }

    public ApiException(int errorCode, Throwable cause) {
        super(cause != null ? cause.getMessage() : "error code " + errorCode, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
