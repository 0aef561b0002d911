package com.selvovia.core.ws.parser;

/**
 * Common base of the parsers that read a single record from an answer body.
 */
public abstract class AbstractParser {
}
