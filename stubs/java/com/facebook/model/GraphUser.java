/*
 * Stand-in for the Facebook SDK 3.x GraphUser (an interface there): a Graph API user object read
 * from its JSON.
 */
package com.facebook.model;

import org.json.JSONObject;

public class GraphUser {

	private final JSONObject json;

	public GraphUser(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	public String getId() {
		return (String) getProperty("id");
	}

	public String getFirstName() {
		return (String) getProperty("first_name");
	}

	public String getLastName() {
		return (String) getProperty("last_name");
	}

	/** The named field, or null when the user has none. */
	public Object getProperty(String name) {
		return json.opt(name);
	}

	@Override
	public String toString() {
		return "GraphUser" + json;
	}
}
