/*
 * Creates Apache HttpClient requests for GET, POST, PUT and DELETE, with JSON bodies sent as UTF-8
 * bytes, and sends them through execute on a new DefaultHttpClient each time, shutting its
 * connection manager down afterwards. A 2xx answer's body goes to the handler's handle; any other
 * status becomes an HttpResponseException, which sendRequest passes to the handler's fail and
 * sendRequestWithAuth throws. sendRequestWithAuth takes its credentials from the current device in
 * the application configuration.
 */
package com.selvovia.core.ws;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;

import com.selvovia.core.ws.response.Response;
import com.selvovia.core.ws.response.ResponseHandler;
import com.selvovia.gafa.GAFAApplication;
import com.selvovia.gafa.model.Device;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the requests to the web service and sends them. Answers are read as UTF-8 and turned into
 * responses by a ResponseHandler.
 */
public class WebServices {

	private static final String TAG = "WebServices";

	public static HttpGet get(String url) {
		return new HttpGet(url);
	}

	public static HttpPost postJSON(String url, JSONObject body) {
		HttpPost request = new HttpPost(url);
		// The body is serialized once here, so later changes to the JSONObject do not reach the
		// request.
		request.setEntity(jsonEntity(body));
		return request;
	}

	public static HttpPost postEntity(String url, HttpEntity entity) {
		HttpPost request = new HttpPost(url);
		request.setEntity(entity);
		return request;
	}

	public static HttpPut putJSON(String url, JSONObject body) {
		HttpPut request = new HttpPut(url);
		request.setEntity(jsonEntity(body));
		return request;
	}

	public static HttpPut put(String url) {
		return new HttpPut(url);
	}

	public static HttpDelete delete(String url) {
		return new HttpDelete(url);
	}

	/**
	 * Sends the request without credentials. A non-2xx status becomes a response carrying an
	 * HttpResponseException whose message holds the status code.
	 */
	public static <R extends Response> R sendRequest(HttpUriRequest request, ResponseHandler<R> handler, HttpContext httpContext)
			throws IOException, JSONException {
		// false makes execute return handler.fail for an error status instead of throwing.
		return execute(request, handler, httpContext, false);
	}

	/**
	 * Sends the request with the current device's key and token as Basic credentials. A non-2xx
	 * status throws an HttpResponseException whose message holds the status code.
	 */
	public static <R extends Response> R sendRequestWithAuth(HttpUriRequest request, ResponseHandler<R> handler, HttpContext httpContext,
			Context context) throws IOException, JSONException {
		Device device = GAFAApplication.instance().getConfiguration().getCurrentDevice();
		// Example: key "k" and token "t" give "k:t", whose Base64 is "azp0", sent as "Basic azp0".
		String credentials = device.getKey() + ":" + device.getToken();
		// NO_WRAP keeps the encoded value on one line, as a header value needs. addHeader adds
		// another header each time, so sending the same request twice this way carries two.
		request.addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		return execute(request, handler, httpContext, true);
	}

	/**
	 * True when the platform reports a connected active network.
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) GAFAApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives a null NetworkInfo, which counts as unavailable.
		return info != null && info.isConnected();
	}

	private static ByteArrayEntity jsonEntity(JSONObject body) {
		ByteArrayEntity entity = new ByteArrayEntity(body.toString().getBytes(StandardCharsets.UTF_8));
		entity.setContentType("application/json");
		return entity;
	}

	private static <R extends Response> R execute(HttpUriRequest request, ResponseHandler<R> handler, HttpContext httpContext,
			boolean throwOnError) throws IOException, JSONException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request, httpContext);
			StatusLine status = response.getStatusLine();
			// The body is read before the status check so the error message can include it; an
			// answer without an entity reads as an empty string.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.d(TAG, request.getMethod() + " " + request.getURI() + " -> " + status.getStatusCode());

			// Only 200 to 299 count as success: 204 goes to handle, with an empty body when there
			// is no entity, while 304 and 404 are errors.
			if (status.getStatusCode() < 200 || status.getStatusCode() > 299) {
				HttpResponseException error = new HttpResponseException(status.getStatusCode(),
						"HTTP " + status.getStatusCode() + " " + status.getReasonPhrase() + ": " + body);
				if (throwOnError) {
					throw error;
				}
				return handler.fail(error);
			}
			return handler.handle(body);
		} catch (ParseException e) {
			// A ParseException from the handler is wrapped so callers only see IOException and
			// JSONException.
			throw new IOException(e);
		} finally {
			// Runs on success, error and exception alike, so no client outlives its call.
			client.getConnectionManager().shutdown();
		}
	}
}
