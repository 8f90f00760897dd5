/*
 * Asks the app server's geocode endpoint for a latitude and longitude and returns the first
 * result's formatted_address. Network and parsing errors pass to the caller.
 */
package entity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding: turns a latitude and longitude into an address line.
 */
public class GetLocation {

	public String getStringFromLocation(double lat, double lng) throws ClientProtocolException, IOException, JSONException {
		// The coordinates use Double's toString, so 12.5 and 77.0 give "latlng=12.5,77.0".
		HttpGet request = new HttpGet(Entities.url + "/geocode/json?latlng=" + lat + "," + lng);
		HttpResponse response = new DefaultHttpClient().execute(request);
		JSONObject json = new JSONObject(EntityUtils.toString(response.getEntity()));
		// Only the first result is read, and an empty results array makes getJSONObject(0) throw a
		// JSONException.
		return json.getJSONArray("results").getJSONObject(0).getString("formatted_address");
	}
}
