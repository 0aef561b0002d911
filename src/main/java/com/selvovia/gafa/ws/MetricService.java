/*
 * Queues and delivers usage metrics: notifyPushMetrics only raises a flag and sends nothing, while
 * pushMetrics sends every stored metric in one JSON post and deletes them once the server accepts.
 * The volatile flag lets other threads read the pending state without locking, while pushes
 * themselves are serialised on the class.
 */
package com.selvovia.gafa.ws;

import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.NoopResponse;
import com.selvovia.core.ws.response.NoopResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Metric;
import com.selvovia.gafa.store.MetricStore;
import com.selvovia.gafa.ws.serializer.MetricSerializer;

import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class MetricService {

	private static final String TAG = "MetricService";
	/**
	 * Set by notifyPushMetrics and cleared only after a push the server accepts leaves no metric
	 * stored.
	 */
	private static volatile Boolean hasMetricsToPush = false;
	
	
	
	/**
	 * @return hasMetricsToPush
	 */
	public static Boolean hasMetricsToPush() {
		return hasMetricsToPush;
	}
	
	public static void notifyPushMetrics() {
		hasMetricsToPush = true;
		Log.d(TAG, "notifyPushMetrics invoked.  will push shortly.");
	}
	

	/**
	 * Sends stored metrics to the server and deletes them once accepted
	 */
	public static void pushMetrics() {
		synchronized (MetricService.class) {		
			try {
				List<Metric> metricsToPush = MetricStore.instance().selectAll(GAFAApplication.instance());
				
				// An empty store sends nothing and leaves the flag as it is.
				if(!metricsToPush.isEmpty()) {
				    HttpPost postMetricsRequest;
					JSONObject outerShell = new JSONObject();
					JSONArray jval = MetricSerializer.instance().serialize(metricsToPush);
					outerShell.put("events", jval);
					postMetricsRequest = WebServices.postJSON(WebConstants.LOG_EVENTS, outerShell);
					
					NoopResponse postMetricsResponse = WebServices.sendRequest(postMetricsRequest, new NoopResponseHandler(), null);
					// A rejected post keeps the metrics stored and the flag set, so the next push
					// sends them again.
					if(!postMetricsResponse.hasException()) {
						MetricStore.instance().deleteMany(GAFAApplication.instance(), metricsToPush);
						// Deletes only the metrics just sent and then recounts, so metrics stored
						// in the meantime keep the flag true.
						hasMetricsToPush = MetricStore.instance().count(GAFAApplication.instance()) > 0;
					}
				}
			} catch (Exception ex) {
				Log.e(TAG, "ERROR occurred while pushing metrics",
						  ex);
			}
			
		}
	}
	
}
