/*
 * Drives NotificationPusher and GELaunchNotify against the stub server. A pushed ad becomes a
 * notification whose view shows the app and whose intent opens GELaunchNotify; that screen loads
 * its pictures in the background, shows the detail dialog and queues the download on tap. With
 * isOpenList set it opens GEList instead, and a server with no ad posts nothing.
 */
package com.mobile.app.adpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garteza.zsezzjbrm7.R;
import com.garteza.zsezzjbrm7.TestHost;
import com.mobile.app.adlist.GEList;
import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.GESoftInspector;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationPusherTest {
	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void host() throws Exception {
		TestHost.startStub();
		app = RuntimeEnvironment.getApplication();
		GEInstance.init(app);
		// The shadow manager records every posted notification by id.
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void reset() {
		GEInstance.isOpenList = false;
		// Both are static, so tests that change them restore them here.
		AdConfig.serverUrl = "http://api.example/v4/";
	}

	private Notification push() throws Exception {
		NotificationPusher pusher = new NotificationPusher(app);
		pusher.execute();
		// get blocks until the background work ends, and the always-true wait then idles the main
		// looper once so main-thread results are delivered.
		pusher.get();
		TestHost.waitFor("the push", () -> true);
		// Ids start at 50000: after the first push size is 1 and the id is 50000, after the second
		// it is 50001; with nothing posted, size 0 asks for 49999 and gets null.
		return notifications.getNotification(49999 + notifications.size());
	}

	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void pushedAdOpensItsScreenWhoseButtonDownloadsTheApp() throws Exception {
		TestHost.hostDownService();
		Notification notification = push();
		// Applying the RemoteViews inflates the notification's layout so its texts can be read.
		android.view.View shown = notification.contentView.apply(app, new FrameLayout(app));
		assertEquals("星空跑酷", text(shown, R.id.genotiwatchTitle));
		assertEquals("在星空下奔跑的跑酷游戏", text(shown, R.id.genotiwatchComm));
		Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(GELaunchNotify.class.getName(), intent.getComponent().getClassName());
		assertNotNull(notifications.getNotification(50000));
		assertNotNull(push());
		assertNotNull(notifications.getNotification(50001));

		// Starting GELaunchNotify with the notification's own intent downloads the pictures and
		// then shows the dialog.
		Robolectric.buildActivity(GELaunchNotify.class, intent).setup();
		TestHost.waitFor("the screen", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("星空跑酷 V1.2", text(dialog.getWindow().getDecorView(), R.id.geInfoScreenName));
		assertEquals("2.5M", text(dialog.getWindow().getDecorView(), R.id.geInfoScreenSize));
		// Cleared just before the tap so the wait sees only this download's entry.
		GESoftInspector.checkEntries.clear();
		dialog.findViewById(R.id.geInfoScreenButton).performClick();
		TestHost.waitFor("the download", () -> !GESoftInspector.checkEntries.isEmpty());
		assertEquals("com.example.runner", GESoftInspector.checkEntries.get(0).getName());
	}

	@Test
	public void screenLoadsItsPicturesInTheBackgroundAndShowsWithoutAPictureType() throws Exception {
		// The slow server holds each connection for a second and then answers 404, so every
		// picture fails and the dialog must appear anyway.
		try (ServerSocket slow = new ServerSocket(0)) {
			new Thread(() -> {
				while (true)
					try (Socket picture = slow.accept()) {
						Thread.sleep(1000);
						picture.getOutputStream().write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes());
					} catch (Exception e) {
						return;
					}
			}).start();
			String url = "http://files.example:" + slow.getLocalPort() + "/slow.png";
			Intent intent = new Intent(app, GELaunchNotify.class).putExtra("softName", "星空跑酷").putExtra("softVersion", "1.2")
					.putExtra("iconUrl", url).putExtra("softImageUrl1", url).putExtra("softImageUrl2", url);
			Robolectric.buildActivity(GELaunchNotify.class, intent).setup();
			// No dialog right after setup shows the pictures are still loading off the main
			// thread.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			TestHost.waitFor("the screen", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("星空跑酷 V1.2", text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), R.id.geInfoScreenName));
		}
	}

	@Test
	public void withTheListOpenTheScreenOpensTheOfferWall() {
		GEInstance.isOpenList = true;
		Robolectric.buildActivity(GELaunchNotify.class, new Intent(app, GELaunchNotify.class)).setup();
		assertEquals(GEList.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noAdNoNotification() throws Exception {
		// This path yields no ad from the stub, so no notification is posted.
		AdConfig.serverUrl = "http://api.example/vtest/";
		assertNull(push());
		assertEquals(0, notifications.size());
	}
}
