package com.pelvodex.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import com.garteza.zsezzjbrm7.R;
import com.garteza.zsezzjbrm7.TestHost;
import com.pelvodex.util.StoragePaths;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void typedLinkDownloadsTheSameBytesAndShowsTheFinish() throws Exception {
		byte[] served = TestHost.served("screen.apk", 3 * 1024 * 1024 + 123);
		TestHost.hostDownService();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.waitFor("the service", () -> activity.downService != null);

		activity.linkInput.setText("http://files.example/screen.apk");
		activity.titleInput.setText("screen");
		activity.findViewById(R.id.new_devices).performClick();
		TestHost.waitFor("the finish", () -> activity.logText.getText().toString().contains("下载完成"));

		assertArrayEquals(served, Files.readAllBytes(new File(StoragePaths.downloadDir, "screen.apk").toPath()));
		assertEquals(100, activity.progressBar.getProgress());
		assertTrue(activity.progressText.getText().toString(), activity.progressText.getText().toString().startsWith("100%  3.00M/3.00M"));
	}

	@Test
	public void leavingTheScreenMidDownloadKeepsTheDownloadGoingAndLeavingItIdleEndsTheProcess() throws Exception {
		TestHost.served("left.apk", 3 * 1024 * 1024);
		TestHost.hostDownService();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = screen.get();
		TestHost.waitFor("the service", () -> activity.downService != null);
		activity.linkInput.setText("http://files.example/left.apk");
		activity.titleInput.setText("left");
		activity.findViewById(R.id.new_devices).performClick();
		activity.finish();
		screen.pause().stop().destroy();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		TestHost.waitFor("the finish", () -> activity.logText.getText().toString().contains("下载完成"));

		ActivityController<MainActivity> idle = Robolectric.buildActivity(MainActivity.class).setup();
		TestHost.waitFor("the service", () -> idle.get().downService != null);
		idle.get().finish();
		idle.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
