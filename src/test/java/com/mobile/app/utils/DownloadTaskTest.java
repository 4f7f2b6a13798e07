package com.mobile.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garteza.zsezzjbrm7.R;
import com.garteza.zsezzjbrm7.TestHost;
import com.mobile.app.main.GEInstance;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

	@Test
	public void downloadShowsItsProgressStartsTheInstallAndWaitsForIt() throws Exception {
		TestHost.startStub();
		Application app = RuntimeEnvironment.getApplication();
		GEInstance.init(app);
		TestHost.hostDownService();
		GESoftInspector.checkEntries.clear();
		DownloadTask task = new DownloadTask(app, "星空跑酷", "星空跑酷 下载中", "http://files.example/apps/runner.apk", null,
				"com.example.runner", 4242);
		task.start();

		TestHost.waitFor("the install", () -> !GESoftInspector.checkEntries.isEmpty());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(task.downloadDir, "4242_星空跑酷.apk");
		assertEquals(file.getPath(), install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File("stubs/www/apps/runner.apk").toPath()), Files.readAllBytes(file.toPath()));
		SoftEntry entry = GESoftInspector.checkEntries.get(0);
		assertEquals(4242, entry.getId());
		assertEquals("com.example.runner", entry.getName());
		TestHost.waitFor("the progress", () -> ((TextView) task.notification.contentView.apply(app, new FrameLayout(app))
				.findViewById(R.id.genotidownTitle)).getText().toString().equals("星空跑酷 100%"));
	}
}
