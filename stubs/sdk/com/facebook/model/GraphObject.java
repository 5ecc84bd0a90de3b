// Stand-in for the Facebook SDK 3.x GraphObject: a Graph object held as a JSONObject; properties
// that are objects come back as JSONObject. Not the maker's code.
package com.facebook.model;

import org.json.JSONObject;

public interface GraphObject {

	JSONObject getInnerJSONObject();

	Object getProperty(String propertyName);

	/** A GraphObject value is stored as its JSONObject. */
	void setProperty(String propertyName, Object propertyValue);

	final class Factory {

		private Factory() {
		}

		/** An empty object of any of the model interfaces (GraphObject, GraphUser, OpenGraphObject, OpenGraphAction). */
		public static <T extends GraphObject> T create(Class<T> graphObjectClass) {
			return graphObjectClass.cast(new JsonGraphObject(new JSONObject()));
		}

		public static GraphObject create(JSONObject json) {
			return new JsonGraphObject(json);
		}
	}
}
