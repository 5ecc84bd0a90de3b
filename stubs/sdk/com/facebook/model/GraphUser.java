// Stand-in for the Facebook SDK 3.x GraphUser: the "me" object's fields (birthday MM/dd/yyyy);
// not the maker's code.
package com.facebook.model;

public interface GraphUser extends GraphObject {

	String getId();

	String getFirstName();

	String getLastName();

	String getBirthday();
}
