/*
 * Opens GEList against the stub server and checks its three rows, the score, a download tap that
 * queues the package and starts an install view of the served apk, and a trial tap that launches
 * an installed app and pays its reward.
 */
package com.mobile.app.adlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.garteza.zsezzjbrm7.R;
import com.garteza.zsezzjbrm7.TestHost;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.GESoftInspector;
import com.mobile.app.utils.SoftEntry;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GEListTest {
	private Application app;
	private GEList list;

	@Before
	public void openTheWall() throws Exception {
		TestHost.startStub();
		app = RuntimeEnvironment.getApplication();
		GEInstance.init(app);
		TestHost.hostDownService();
		GESoftInspector.checkEntries.clear();
		list = Robolectric.buildActivity(GEList.class).setup().get();
		// The rows arrive from the server in the background, so the test waits for all three.
		TestHost.waitFor("the rows", () -> list.adapter.getCount() == 3);
	}

	private Button button(int row) {
		// A fresh row view is built on each call, so the button text reflects the adapter's
		// current state.
		return (Button) list.adapter.getView(row, null, list.listView).findViewById(R.id.gelistmessageDownButton);
	}

	private boolean waiting(String packageName) {
		for (SoftEntry entry : GESoftInspector.checkEntries)
			if (entry.getName().equals(packageName))
				return true;
		return false;
	}

	@Test
	public void rowsScoreAndTheTwoKindsOfTap() throws Exception {
		assertEquals("水果消消乐", list.adapter.getApp(0).getName());
		assertEquals("试玩送30金币", button(0).getText().toString());
		assertEquals("下载送20金币", button(1).getText().toString());
		assertEquals("已安装", button(2).getText().toString());
		assertEquals("0", list.eggText.getText().toString());

		button(1).performClick();
		TestHost.waitFor("the download", () -> waiting("com.example.runner"));
		// The download ends with an ACTION_VIEW intent for the saved file, whose bytes must equal
		// the stub's runner.apk.
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertArrayEquals(Files.readAllBytes(new File("stubs/www/apps/runner.apk").toPath()),
				Files.readAllBytes(new File(install.getData().getPath()).toPath()));

		// The fruit package is faked as installed and launchable so the trial tap can start it;
		// the score then reaches 30 and a toast reports the coins.
		TestHost.installLaunchable("com.example.fruit");
		button(0).performClick();
		TestHost.waitFor("the reward", () -> list.getScore() == 30);
		assertEquals("com.example.fruit", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertEquals("恭喜你得到30金币", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnTheTitleShowsTheVersionNamingV4() {
		// The toast text is also the assertion message, so a failure shows what was toasted.
		list.findViewById(R.id.gelistscreenTitle).performLongClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().endsWith("i:v4"));
	}
}
