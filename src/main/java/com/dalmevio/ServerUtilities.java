/*
 * Posts the device's push registration id to the server's /register path as the form field "regId"
 * and returns whether that worked. Only an HTTP 200 reply marks the device as registered on the
 * server through GCMRegistrar. Every failure comes back as false instead of an exception.
 */
package com.dalmevio;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import android.content.Context;

import com.google.android.gcm.GCMRegistrar;

import entity.Entities;

/**
 * Hands the device's push registration id to the app's server.
 */
public final class ServerUtilities {

	static boolean register(Context context, String regId) {
		try {
			HttpPost post = new HttpPost(Entities.url + "/register");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("regId", regId));
			post.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = new DefaultHttpClient().execute(post);
			// Any other status returns before the registered-on-server flag is set, so the flag
			// keeps its earlier value.
			if (response.getStatusLine().getStatusCode() != 200) {
				return false;
			}
			GCMRegistrar.setRegisteredOnServer(context, true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
