/*
 * Builds the web service endpoint URLs as constants by joining resource paths onto one base URL.
 * The base is read once, when the class is first initialized, so the system property must be set
 * before any constant here is first used.
 */
package com.selvovia.gafa.ws;

public class WebConstants {
	/**
	 * Taken from the gafa.base_url system property when set, so tests can point it at a local stand-in.
	 */
	private static final
	String BASE_URL = System.getProperty("gafa.base_url", "https://api.service-host.example/v1/");

	public static final
	String AUTHENTICATE = BASE_URL + "devices/authenticate";
	public static final
	String DEVICES = BASE_URL + "devices";
	public static final
	String LOG_EVENTS = BASE_URL + "devices/log_events";
	public static final
	String UPDATE_REQUIRED = BASE_URL + "devices/update_required";
	/**
	 * Unlike the other paths this one ends with a slash, so a segment appended after it lands
	 * directly under users.
	 */
	public static final
	String USER = BASE_URL + "users/";
	public static final
	String TEAMS = BASE_URL + "teams";
	/**
	 * The :id and :entry_id segments are placeholders left in the string; nothing here replaces
	 * them, so a caller must substitute real ids before sending a request.
	 */
	public static final
	String TEAM = BASE_URL + "teams/:id";
	public static final
	String ENTRY_FREE_PASS = BASE_URL + "entries/:entry_id/free_pass";
	public static final
	String ACTIVITIES_COMPARE = BASE_URL + "activities/compare";
	public static final
	String PARKS_COMPARE = BASE_URL + "parks/compare";
	public static final
	String RECIPES_COMPARE= BASE_URL + "recipes/compare";
	public static final
	String ENTRIES_COMPARE= BASE_URL + "entries/compare";
	public static final
	String ENTRY_ACT_CREATE = BASE_URL + "entries/:entry_id/activities";
	public static final
	String ENTRY_ACT_UPDATE_DELETE = BASE_URL + "entries/:entry_id/activities/:id";
}
