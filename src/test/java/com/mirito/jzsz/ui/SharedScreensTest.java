/*
 * Drives two screens under Robolectric from the intents a caller would send. One is a web screen
 * given a URL and a title; the other is a picture pager given image names and a start index. Each
 * test builds its activity with setup(), so the activity is created, started and resumed before
 * its views are read. The tests then check what the views show and how the views react to a click
 * or a page change.
 */
package com.mirito.jzsz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirito.jzsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The screens that the others rest on: the title bar, the web page and the picture pager. */
@RunWith(RobolectricTestRunner.class)
public class SharedScreensTest {

	@Test
	public void webBrowserOpensTheCallersUrlUnderItsTitleBar() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class);
		intent.putExtra("EXTRA_WEBVIEW_URL", "http://service.example:8787/data/about/privacy.html");
		intent.putExtra("EXTRA_WEBVIEW_TITLE", "条款");
		WebBrowserActivity web = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webbrowser_webview);
		// The shadow WebView records the last URL handed to it, so this shows that the screen
		// loaded exactly the URL from the intent extra.
		assertEquals("http://service.example:8787/data/about/privacy.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("条款", ((TextView) web.findViewById(R.id.header_title)).getText().toString());
		// The title bar's back button closes the screen.
		web.findViewById(R.id.header_back_ibtn).performClick();
		// After the back button's click, isFinishing turns true once finish() has run on the
		// screen.
		assertTrue(web.isFinishing());
	}

	@Test
	public void showPictureStartsAtTheGivenPictureAndPages() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPictureActivity.class);
		intent.putExtra("EXTRA_PAPER_IMG_LIST", new String[] { "a.jpg", "b.jpg", "c.jpg" });
		intent.putExtra("EXTRA_PICTURE_POSITION", 1);
		ShowPictureActivity pictures = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.show_pic_viewpager);
		TextView count = (TextView) pictures.findViewById(R.id.show_pic_count_text);
		assertEquals(3, pager.getAdapter().getCount());
		// The start index is zero-based, so index 1 is the second of the three pictures.
		assertEquals(1, pager.getCurrentItem());
		// The counter is one-based: index 1 of 3 pictures reads "2 / 3".
		assertEquals("2 / 3", count.getText().toString());
		pager.setCurrentItem(2);
		// The counter follows the pager's current item, so moving to index 2 gives "3 / 3".
		assertEquals("3 / 3", count.getText().toString());
	}
}
