/*
 * Handles the device-level calls: a version check, credential authentication and device
 * registration. Each call builds an HTTP POST through WebServices, sends it with sendRequest
 * rather than sendRequestWithAuth, and parses the body into a typed response with a
 * ParseResponseHandler. The public methods catch every exception inside their try blocks, log it
 * and fall back to false or null, so callers must check the returned value instead of expecting an
 * error.
 */
package com.selvovia.gafa.ws;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.parser.LongParser;
import com.selvovia.core.ws.response.BooleanResponse;
import com.selvovia.core.ws.response.LongResponse;
import com.selvovia.core.ws.response.ParseResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.ws.parser.DeviceParser;
import com.selvovia.gafa.ws.parser.UpdateRequiredParser;
import com.selvovia.gafa.ws.response.DeviceResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceService {
	
	private static final String TAG = "DeviceService";
	
	/**
	 * @return Boolean
	 */
	public static Boolean isUpdateRequired() {
		// Defaults to false, so a response carrying an exception or any thrown error reports that
		// no update is required.
		Boolean result = false;
		try {
			// A throwaway instance is created only to reach the private updateRequired method.
			BooleanResponse updateRequiredResponse = new DeviceService().updateRequired();
		
			if(!updateRequiredResponse.hasException()) {
				result = updateRequiredResponse.getValue();
			} else {
				Log.d(TAG, "200 not returned while determining whether update is required: " + updateRequiredResponse.getException().getMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, "error determining whether update is required", e);
		} 
		
		return result;
	}
    
    /**
     * Checks server to see if current version is deprecated
     * Example Response: true
     * 
     * @return BooleanResponse
     */
    
	private BooleanResponse updateRequired() throws JSONException, PackageManager.NameNotFoundException, ClientProtocolException, IOException {
    	// Reads the installed app's versionName from the package manager; NameNotFoundException is
    	// declared here but isUpdateRequired absorbs it.
    	String versionName = GAFAApplication.instance().getPackageManager().getPackageInfo(GAFAApplication.instance().getPackageName(), 0).versionName; 	
    	// Splits on literal dots: "2.5.1" gives major "2", minor "5" and revision "1", "3" sends
    	// only major, and any parts past the third are ignored.
    	String[] versionElements = versionName.split("\\.");
    	
    	JSONObject versionJson = new JSONObject();
    	versionJson.put("os", "android");
    	if(versionElements.length > 0) versionJson.put("major", versionElements[0]);
    	if(versionElements.length > 1) versionJson.put("minor", versionElements[1]);
    	if(versionElements.length > 2) versionJson.put("revision", versionElements[2]);
		HttpPost updateRequiredRequest = WebServices.postJSON(WebConstants.UPDATE_REQUIRED, versionJson);

    	// The UpdateRequiredParser turns the body into the Boolean carried by the BooleanResponse.
    	return WebServices.sendRequest(updateRequiredRequest, new ParseResponseHandler<BooleanResponse, Boolean>(new UpdateRequiredParser(), BooleanResponse.class), null);
    }
	
    /**
     * Calls authenticate to see if device should be created
     * Example Response: 123
     * 
     * @return LongResponse
     */
	
    public static LongResponse authenticate(String email, String password) {
    	// Stays null when building or sending the request fails, and that is the caller's only
    	// failure signal.
    	LongResponse response = null;
    	 
        // Credentials
        List<NameValuePair> requestPostParams = new ArrayList<NameValuePair>();
        requestPostParams.add(new BasicNameValuePair("email", email));
        requestPostParams.add(new BasicNameValuePair("password", password));
        
        try {
            // Email and password are sent form-encoded as UTF-8, not as JSON like the version
            // check.
            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(requestPostParams, "UTF-8");
            HttpPost authenticatePostRequest = WebServices.postEntity(WebConstants.AUTHENTICATE, ent);
        	response = WebServices.sendRequest(authenticatePostRequest, new ParseResponseHandler<LongResponse, Long>(new LongParser(), LongResponse.class), null);
        } catch (Exception e) {
			Log.e(TAG, "ERROR occurred authenticating", e);
		} 
    	
        return response;
    }

    /**
     * Creates a device 
     * 
     * @return DeviceResponse
     */
    public static DeviceResponse createDevice(Long remoteUserId, String password) {
    	DeviceResponse response = null;
    	 
        // Create device
        List<NameValuePair> requestPostParams = new ArrayList<NameValuePair>();
        // remoteUserId must be non-null, because toString on null throws here, before the try, and
        // is not caught.
        requestPostParams.add(new BasicNameValuePair("user_id", remoteUserId.toString()));
        requestPostParams.add(new BasicNameValuePair("password", password));
        
        String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String version = Build.VERSION.RELEASE;		
        // Joins the build manufacturer, model and OS release into one label shaped "<manufacturer>
        // <model> (Android <release>)".
        String kind = manufacturer + " " + model + " (Android " + version + ")";        	
        
        requestPostParams.add(new BasicNameValuePair("kind", kind));
        
        try {
            UrlEncodedFormEntity ent = new UrlEncodedFormEntity(requestPostParams, "UTF-8");
            HttpPost createDeviceRequest = WebServices.postEntity(WebConstants.DEVICES, ent);
        	ParseResponseHandler<DeviceResponse, Device> handler = new ParseResponseHandler<DeviceResponse, Device>(new DeviceParser(), DeviceResponse.class);
        	response = WebServices.sendRequest(createDeviceRequest, handler, null);
        	Device device = response.getDevice();
        	// The parsed device has its user id cleared before it is handed back; if the response
        	// holds no device this step is skipped.
        	if(device != null) device.setUserId(null);
        } catch (Exception e) {
			Log.e(TAG, "ERROR occurred creating device", e);
		} 
    	
        return response;
    }
    
    
}
