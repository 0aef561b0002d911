/*
 * Parses a device response by deserializing the JSON object under the "device" key into a Device
 * and wrapping it in a DeviceResponse. parse fills a fresh Device, while parseWith fills one the
 * caller already holds. Both go through the static parseResponse.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractParser;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.ws.response.DeviceResponse;
import com.selvovia.gafa.ws.serializer.DeviceSerializer;

import java.text.ParseException;

import org.json.JSONException;

public class DeviceParser extends AbstractParser implements WebServiceParser<DeviceResponse, Device> {

	private static final
	String TAG = "DeviceParser";
	private static final
	String WRAPPER = "device";

	@Override
	public DeviceResponse parse(String response) throws JSONException, ParseException {
		return parseResponse(response, new Device());
	}

	@Override
	public DeviceResponse parseWith(String response, Device obj) throws JSONException, ParseException {
		return parseResponse(response, obj);
	}

	/**
	 * The passed device is changed in place and also returned inside the response. A JSONException
	 * or ParseException from the serializer propagates, and no response is built.
	 */
	public static DeviceResponse parseResponse(String response, Device device) throws JSONException, ParseException {
		DeviceResponse deviceResponse = new DeviceResponse();

		DeviceSerializer.instance().deserializeInto(device, response, WRAPPER);
		deviceResponse.setDevice(device);

		return deviceResponse;
	}
}
