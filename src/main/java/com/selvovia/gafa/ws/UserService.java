/*
 * Fetches or refreshes a user record with an authenticated GET to the user URL followed by a
 * remote id. fetchUser builds a new User from the reply; refreshUser hands the existing user to
 * the handler and then saves it.
 */
package com.selvovia.gafa.ws;

import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.ParseResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Device;
import com.selvovia.gafa.model.User;
import com.selvovia.gafa.ws.parser.UserParser;
import com.selvovia.gafa.ws.response.UserResponse;

import java.util.Date;

import org.apache.http.client.methods.HttpGet;

public class UserService {

	private static final String TAG = "UserService";

	public static User fetchUser(Device device) {
		// Stays null if the request fails or the response holds no user, because the setters then
		// throw into the catch; the fetched user is not saved here.
		User u = null;
		
		try {
			HttpGet userRequest = WebServices.get(WebConstants.USER+device.getRemoteUserId());
			UserResponse response = WebServices.sendRequestWithAuth(userRequest, new ParseResponseHandler<UserResponse, User>(new UserParser(), UserResponse.class), null, GAFAApplication.instance());
			u = response.getUser();
			u.setLastUserUpdate(new Date());
			u.setLastUserUpdateSucceeded(true);
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred fetching user", e);	
		}		
		
		return u;
	}
	

	public static void refreshUser(User u) {

		try {
			u.setLastUserUpdate(new Date());			

			HttpGet userRequest = WebServices.get(WebConstants.USER+u.getRemoteRowId());
			WebServices.sendRequestWithAuth(userRequest, new ParseResponseHandler<UserResponse, User>(new UserParser(), UserResponse.class, u), null, GAFAApplication.instance());
			// The time is set again after the request, so it records completion rather than the
			// start.
			u.setLastUserUpdate(new Date());
			u.setLastUserUpdateSucceeded(true);
			u.save();	
			// the promotion is saved separately from the user
			u.getPromotion().save();	
			
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred refreshing user", e);
			u.setLastUserUpdateSucceeded(false);
			u.save();
		}		
	}

}
