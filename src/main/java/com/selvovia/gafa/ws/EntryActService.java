/*
 * Sends one entry activity to the server as a create, update or delete, then mirrors that change
 * in local storage. Whether the act is new picks the URL, and together with the delete flag it
 * picks the HTTP method. Every push locks the same class object that EntryService.useFreePass
 * locks, so these calls run one at a time.
 */
package com.selvovia.gafa.ws;

import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.ParseResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.EntryAct;
import com.selvovia.gafa.ws.parser.EntryActParser;
import com.selvovia.gafa.ws.response.EntryActResponse;
import com.selvovia.gafa.ws.serializer.EntryActSerializer;

import java.util.Date;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class EntryActService {

	private static final String TAG = "EntryActService";

	/**
	 * Put an act
	 * 
	 * @param entryAct
	 */
	public static void pushEntryAct(EntryAct entryAct) {
		pushEntryAct(entryAct, false);
	}
	
	public static void deleteEntryAct(EntryAct entryAct) {
		pushEntryAct(entryAct, true);
	}
	
	/**
	 * Put an act
	 * 
	 * @param entryAct
	 * @param forDelete
	 */
	
	private static void pushEntryAct(EntryAct entryAct, Boolean forDelete) {		 
		// A failure thrown by the request skips the local save or delete and is only logged.
		synchronized (EntryActService.class) {		
			try {
			    HttpRequestBase entryActsRequest;
			    final String entryActUrl;
			    if(entryAct.isNew()) {
			    	// Existing acts need both the entry's and their own remote id in the URL; new
			    	// acts need only the entry's.
			    	entryActUrl = WebConstants.ENTRY_ACT_CREATE.replace(":entry_id", entryAct.getEntry().getRemoteRowId().toString());
			    } else {
			    	entryActUrl = WebConstants.ENTRY_ACT_UPDATE_DELETE.replace(":entry_id", entryAct.getEntry().getRemoteRowId().toString()).replace(":id", entryAct.getRemoteRowId().toString());
			    }

			    if(forDelete) {
			    	// Deletes send no body, so the act is not serialized.
			    	entryActsRequest = WebServices.delete(entryActUrl);
			    } else {
					JSONObject outerShell = new JSONObject();
					JSONObject jval = EntryActSerializer.instance().serialize(entryAct);
					outerShell.put("entry_activity", jval);
					
					if (entryAct.isNew()) {
						entryActsRequest = WebServices.postJSON(entryActUrl, outerShell);
					} else {						
						entryActsRequest = WebServices.putJSON(entryActUrl, outerShell);
					}
			    }
				
				ParseResponseHandler<EntryActResponse, EntryAct> entryActResponseHandler = new ParseResponseHandler<EntryActResponse, EntryAct>(new EntryActParser(), EntryActResponse.class, entryAct);
				WebServices.sendRequestWithAuth(entryActsRequest, entryActResponseHandler, null, GAFAApplication.instance());
			    
				if(forDelete) {
					// A delete also drops the act from its entry's in-memory list and saves the
					// entry.
					entryAct.delete();
					entryAct.getEntry().save();
				    entryAct.getEntry().getEntryActs().remove(entryAct);
				    entryAct.setEntry(entryAct.getEntry());
				} else {
					entryAct.save();
					entryAct.getEntry().save();
				}
			    
				// Resets the current user's teams update time to the epoch start after every
				// successful push or delete.
				GAFAApplication.instance().getCurrentUser().setLastTeamsUpdate(new Date(0));
				GAFAApplication.instance().getCurrentUser().save();
			} catch (Exception ex) {
				Log.e(TAG, "ERROR occurred while pushing entryActs",
						  ex);
			}
			
		}
	}
	
}
