/*
 * Checks that the app wall activity loads its wall page in a WebView with JavaScript enabled. Its
 * WebViewClient must keep ordinary web links in the view but hand store links to the system and
 * finish the activity.
 */
package com.britevo.solitairechampion.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.britevo.solitairechampion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LeadboltAppWallActivityTest {
	@Test
	public void opensTheWallAndHandsOtherLinksToTheSystem() {
		LeadboltAppWallActivity activity = Robolectric.buildActivity(LeadboltAppWallActivity.class).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.adWebView);
		ShadowWebView shadow = Shadows.shadowOf(web);
		assertEquals("http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID", shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// Returning false lets the WebView load the link itself, and the activity stays open.
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/app"));
		assertFalse(activity.isFinishing());
		// A market: link is overridden: the activity starts another activity for it and then
		// finishes.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=x"));
		Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("market://details?id=x", started.getDataString());
		assertTrue(activity.isFinishing());
	}
}
