// Stand-in for the Facebook SDK 3.x OpenGraphObject: an Open Graph object made for a post; not
// the maker's code.
package com.facebook.model;

public interface OpenGraphObject extends GraphObject {

	final class Factory {

		private Factory() {
		}

		public static OpenGraphObject createForPost(String type) {
			OpenGraphObject object = GraphObject.Factory.create(OpenGraphObject.class);
			object.setProperty("type", type);
			return object;
		}
	}
}
