/*
 * Wraps an error code and message in a value object; create and createError return the same
 * result.
 */
package com.seldenix.ssp.ad.error;

/**
 * Builds the error value an AdErrorCallback receives.
 */
public class AdErrorFactory {

    public static AdError create(int code, String message) {
        return new AdError(code, message);
    }

    public static AdError createError(int code, String message) {
        return create(code, message);
    }

    /**
     * Both fields are final and set only in the constructor, so an error cannot change after it is
     * handed to a callback.
     */
    public static class AdError {
        private final int code;
        private final String message;

        public AdError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
