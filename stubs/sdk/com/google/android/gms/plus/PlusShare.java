// Stand-in for Play services' PlusShare: the builder makes a plain ACTION_SEND Intent; not the maker's code.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

	public static class Builder {

		private final Intent intent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
		}

		public Builder addStream(Uri uri) {
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			return this;
		}

		public Builder setType(String type) {
			intent.setType(type);
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
