package com.selvovia.core.ws.response;

/**
 * Response that carries no value, only whether the call failed.
 */
public class NoopResponse extends Response {
}
