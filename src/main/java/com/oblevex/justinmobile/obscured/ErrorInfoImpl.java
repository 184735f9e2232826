package com.oblevex.justinmobile.obscured;

public class ErrorInfoImpl implements ErrorInfo {

    private int code;
    private String message;

    /**
     * ErrorInfoImpl constructor
     * @param code the error code
     */
    public ErrorInfoImpl(int code) {
        // Stores an empty string rather than null, so getMessage is non-null for this form.
        this(code, "");
    }

    /**
     * ErrorInfoImpl constructor
     * @param code the error code
     * @param message the error message
     */
    public ErrorInfoImpl(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public int getCode() { return code; }

    @Override
    public String getMessage() { return message; }
}
