package com.pelvodex.down;

import com.garteza.zsezzjbrm7.R;
import com.garteza.zsezzjbrm7.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (not a test): runs MainActivity in Robolectric, its host here, against the stand-in,
 * types -Dlink and -Dtitle into the two fields, taps the download button and prints what the
 * screen shows until the download ends. mvn -q test -Dtest=Start -Dlink=... -Dtitle=...
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		TestHost.startStub();
		TestHost.hostDownService();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestHost.waitFor("the service", () -> activity.downService != null);
		activity.linkInput.setText(System.getProperty("link"));
		activity.titleInput.setText(System.getProperty("title"));
		activity.findViewById(R.id.new_devices).performClick();
		StringBuilder shown = new StringBuilder();
		TestHost.waitFor("the download's end", () -> {
			String log = activity.logText.getText().toString();
			if (log.length() > shown.length()) {
				System.out.print("[" + activity.progressBar.getProgress() + "%] " + activity.progressText.getText() + "\n"
						+ log.substring(shown.length()));
				shown.replace(0, shown.length(), log);
			}
			return log.contains("下载完成") || log.contains("下载失败");
		});
	}
}
