package com.fr.json;

/**
 * Stand-in for the designer's JSONException: any failure of the JSON calls arrives as this type.
 */
public class JSONException extends RuntimeException {

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
