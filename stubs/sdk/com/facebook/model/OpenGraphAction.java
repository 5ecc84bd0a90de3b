// Stand-in for the Facebook SDK 3.x OpenGraphAction (a GraphObject); not the maker's code.
package com.facebook.model;

public interface OpenGraphAction extends GraphObject {
}
