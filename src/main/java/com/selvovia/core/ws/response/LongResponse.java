/*
 * Response holding one Long. The value is null when the response was built for a failed call, and
 * it may also be null when passed in.
 */
package com.selvovia.core.ws.response;

/**
 * Response that carries one number, such as a remote row id.
 */
public class LongResponse extends Response {

    private Long value;

    /**
     * Used for a failed call, which carries an exception instead of a value.
     */
    public LongResponse() {
    }

    public LongResponse(Long value) {
        this.value = value;
    }

    public Long getValue() {
        return value;
    }
}
