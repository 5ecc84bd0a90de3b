/*
 * Checks that ids from R resolve against the resources packaged with the app, by reading one
 * string and inflating one layout and finding a view in it.
 */
package com.Syrarex.Basketball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The packaged resources answer to the ids of the given R.java. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

	@Test
	public void givenIdsResolveFromThePackagedResources() {
		Context app = RuntimeEnvironment.getApplication();
		// An id missing from the packaged table makes getString throw Resources.NotFoundException
		// rather than return a wrong value.
		assertEquals("https://game-server.example/", app.getString(R.string.rootAddress));
		// A null parent inflates the layout as a detached tree, which is enough for findViewById
		// to search it.
		View splash = LayoutInflater.from(app).inflate(R.layout.activity_splash, null);
		assertNotNull(splash.findViewById(R.id.splashLogoR));
	}
}
