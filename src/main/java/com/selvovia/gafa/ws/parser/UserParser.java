/*
 * Parses a user response by deserializing the JSON object under the "user" key into a User and
 * wrapping it in a UserResponse. parse fills a fresh User, while parseWith fills one the caller
 * already holds. Both go through the static parseResponse.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractParser;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.ws.response.UserResponse;
import com.selvovia.gafa.ws.serializer.UserSerializer;

import java.text.ParseException;

import org.json.JSONException;

public class UserParser extends AbstractParser implements WebServiceParser<UserResponse, User> {
	private static final
	String TAG = "UserParser";
	private static final
	String WRAPPER = "user";

	@Override
	public UserResponse parse(String response) throws JSONException, ParseException {
		return parseResponse(response, new User());
	}

	@Override
	public UserResponse parseWith(String response, User obj) throws JSONException, ParseException {
		return parseResponse(response, obj);
	}

	/**
	 * The passed user is changed in place and also returned inside the response. A JSONException
	 * or ParseException from the serializer propagates, and no response is built.
	 */
	public static UserResponse parseResponse(String response, User user) throws JSONException, ParseException {
		UserResponse userResponse = new UserResponse();

		UserSerializer.instance().deserializeInto(user, response, WRAPPER);
		userResponse.setUser(user);

		return userResponse;
	}
}
