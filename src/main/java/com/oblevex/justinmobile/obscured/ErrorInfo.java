/*
 * Reads back an error as a numeric code and a message.
 */
package com.oblevex.justinmobile.obscured;

public interface ErrorInfo {
    int getCode();

    String getMessage();
}
