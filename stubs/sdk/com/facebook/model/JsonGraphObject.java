// Stand-in for the Facebook SDK 3.x graph object implementation: one JSONObject-backed class for
// all the model interfaces; not the maker's code.
package com.facebook.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs every model interface with one JSONObject, so Factory.create can only cast to these four
 * interfaces; the real SDK builds a proxy for any GraphObject interface.
 */
class JsonGraphObject implements GraphUser, OpenGraphObject, OpenGraphAction {

	private final JSONObject json;

	JsonGraphObject(JSONObject json) {
		this.json = json;
	}

	@Override
	public JSONObject getInnerJSONObject() {
		return json;
	}

	@Override
	public Object getProperty(String propertyName) {
		return json.opt(propertyName);
	}

	@Override
	public void setProperty(String propertyName, Object propertyValue) {
		if (propertyValue instanceof GraphObject) {
			propertyValue = ((GraphObject) propertyValue).getInnerJSONObject();
		}
		try {
			json.put(propertyName, propertyValue);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String getId() {
		return json.optString("id", null);
	}

	@Override
	public String getFirstName() {
		return json.optString("first_name", null);
	}

	@Override
	public String getLastName() {
		return json.optString("last_name", null);
	}

	@Override
	public String getBirthday() {
		return json.optString("birthday", null);
	}
}
