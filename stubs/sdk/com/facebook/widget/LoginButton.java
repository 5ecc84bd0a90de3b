// Stand-in for the Facebook SDK 3.x LoginButton: a plain Button (inflated from layouts) whose
// click opens the active Session for the local account with the read permissions set, or closes
// it when it is open. Not the maker's code.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

	private List<String> readPermissions = new ArrayList<String>();

	public LoginButton(Context context) {
		super(context);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setReadPermissions(List<String> permissions) {
		readPermissions = permissions;
	}

	private void init() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					session.closeAndClearTokenInformation();
				}
				else {
					Session.openActiveSession(getContext(), readPermissions);
				}
			}
		});
	}
}
