/*
 * Contract for reading an answer body into a response R, either building a new T or filling an
 * existing one.
 */
package com.selvovia.core.ws.parser;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Reads an answer body into a response of type R, either into a new T or into an existing one.
 */
public interface WebServiceParser<R, T> {

	R parse(String body) throws JSONException, ParseException;

	R parseWith(String body, T existing) throws JSONException, ParseException;
}
