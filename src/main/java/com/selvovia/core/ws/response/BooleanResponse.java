/*
 * Response holding one boolean. A failed call is built by ResponseHandler.fail through the no-arg
 * constructor, which leaves the value null.
 */
package com.selvovia.core.ws.response;

/**
 * Response that carries one boolean value.
 */
public class BooleanResponse extends Response {

    private Boolean value;

    /**
     * Used for a failed call, which carries an exception instead of a value.
     */
    public BooleanResponse() {
    }

    public BooleanResponse(boolean value) {
        this.value = value;
    }

    public Boolean getValue() {
        return value;
    }
}
