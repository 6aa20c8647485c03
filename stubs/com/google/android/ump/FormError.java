package com.google.android.ump;

/**
 * Stand-in for the consent platform's form error, which is not served here.
 */
public class FormError {

    private int code;
    private String message;

    public FormError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
