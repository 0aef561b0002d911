/*
 * Always answers with an empty NoopResponse whatever the body, so success only means that
 * hasException returns false.
 */
package com.selvovia.core.ws.response;

/**
 * Handler for calls whose answer body is not read.
 */
public class NoopResponseHandler extends ResponseHandler<NoopResponse> {

    public NoopResponseHandler() {
        super(NoopResponse.class);
    }

    @Override
    public NoopResponse handle(String body) {
        return new NoopResponse();
    }
}
