/*
 * Checks both banner flippers against the stub server. Each shows three ads in server order, and
 * tapping the shown ad opens its detail dialog, whose button queues the first app's package; with
 * isOpenList set, a tap opens GEList instead.
 */
package com.mobile.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.garteza.zsezzjbrm7.R;
import com.garteza.zsezzjbrm7.TestHost;
import com.mobile.app.ad.AdItem;
import com.mobile.app.adlist.GEList;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.GESoftInspector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Both banners: the picture flipper (ads) and the text flipper (flipper). */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	private Activity activity;
	private LinearLayout container;

	@Before
	public void host() throws Exception {
		TestHost.startStub();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		GEInstance.init(activity);
		TestHost.hostDownService();
		container = new LinearLayout(activity);
		// Cleared because checkEntries is static, and entries from an earlier test would satisfy
		// the download wait at once.
		GESoftInspector.checkEntries.clear();
	}

	@After
	public void reset() {
		// isOpenList is static, so it is reset to keep one test from changing the next.
		GEInstance.isOpenList = false;
	}

	/** Waits for the started banner to show its three ads. */
	private ViewFlipper load() throws Exception {
		// The banner adds one ViewFlipper to the container with three child views, each tagged
		// with its AdItem.
		TestHost.waitFor("the ads", () -> container.getChildCount() == 1
				&& ((ViewFlipper) container.getChildAt(0)).getChildCount() == 3);
		ViewFlipper flipper = (ViewFlipper) container.getChildAt(0);
		String[] names = { "星空跑酷", "水果消消乐", "天气通" };
		for (int i = 0; i < 3; i++)
			assertEquals(names[i], ((AdItem) flipper.getChildAt(i).getTag()).getName());
		return flipper;
	}

	private void tapDownloadsTheShownAd(ViewFlipper flipper) throws Exception {
		flipper.performClick();
		// The latest dialog is the GESingleInfo screen opened by the tap.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.geInfoScreenButton).performClick();
		TestHost.waitFor("the download", () -> !GESoftInspector.checkEntries.isEmpty());
		// The first ad, 星空跑酷, belongs to com.example.runner, so its package is the one queued.
		assertEquals("com.example.runner", GESoftInspector.checkEntries.get(0).getName());
	}

	@Test
	public void pictureBannerShowsEachAdAndATapDownloadsIt() throws Exception {
		new com.mobile.app.ads.AdFlipper(activity, 0, 0, container).execute();
		tapDownloadsTheShownAd(load());
	}

	@Test
	public void textBannerShowsEachAdAndATapDownloadsIt() throws Exception {
		new com.mobile.app.flipper.AdFlipper(activity, 0, 1, container, 0xFF000000, 0xFFFFFFFF).execute();
		tapDownloadsTheShownAd(load());
	}

	@Test
	public void withTheListOpenATapOpensTheOfferWall() throws Exception {
		// With isOpenList set, the same tap starts GEList rather than showing a dialog.
		GEInstance.isOpenList = true;
		new com.mobile.app.flipper.AdFlipper(activity, 0, 0, container, 0xFF000000, 0xFFFFFFFF).execute();
		View flipper = load();
		flipper.performClick();
		assertEquals(GEList.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent()
				.getClassName());
	}
}
