/*
 * Provides Robolectric test helpers: it makes sure an HTTP server answers on local port 80, builds
 * apk files for that server with aapt, registers DownService's binder for bindService, fakes an
 * installed launchable package, and runs the main looper until a condition holds or a minute
 * passes.
 */
package com.garteza.zsezzjbrm7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.pelvodex.service.DownService;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part under Robolectric: the stand-in server, DownService handed to bindService as
 * Android would, and waiting for background work.
 */
public final class TestHost {
	/**
	 * Files written here are served by the stub server alongside its own content.
	 */
	public static final File WWW = new File("target/test-www");

	/** Starts stubs/StubServer.java, serving target/test-www too, unless a server answers on port 80. */
	public static void startStub() throws Exception {
		WWW.mkdirs();
		// A server already on port 80, including one started by an earlier test, is reused, so
		// only one stub runs.
		if (answers())
			return;
		Process stub = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StubServer.java",
				WWW.getPath()).inheritIO().start();
		// The hook kills the stub when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(stub::destroy));
		// Polls up to 150 times at 200 ms, about 30 s, and returns without failing if nothing
		// answers by then.
		for (int i = 0; i < 150 && !answers(); i++)
			Thread.sleep(200);
	}

	private static boolean answers() {
		try (Socket socket = new Socket("127.0.0.1", 80)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** An apk of about size bytes (random ones in its assets) that the stand-in serves as http://files.example/name. */
	public static byte[] served(String name, int size) throws Exception {
		startStub();
		byte[] bytes = new byte[size];
		// Seeding with size makes the same size give the same bytes on every run.
		new Random(size).nextBytes(bytes);
		File assets = new File("target/test-assets/" + name);
		assets.mkdirs();
		Files.write(new File(assets, "blob").toPath(), bytes);
		File manifest = new File("target/test-assets/AndroidManifest.xml");
		Files.write(manifest.toPath(), "<manifest package=\"com.example.sample\"/>".getBytes());
		File apk = new File(WWW, name);
		// aapt packs the random asset under a minimal manifest; -0 with an empty extension stores
		// every file uncompressed, so the apk stays about size bytes.
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-0", "", "-M", manifest.getPath(), "-I",
				"/usr/share/android-framework-res/framework-res.apk", "-A", assets.getPath(), "-F", apk.getPath())
				.inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return Files.readAllBytes(apk.toPath());
	}

	public static DownService hostDownService() {
		DownService service = Robolectric.buildService(DownService.class).create().get();
		Application app = RuntimeEnvironment.getApplication();
		// Registering the binder makes bindService calls for DownService connect to this instance,
		// as the system would.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownService.class),
				service.onBind(null));
		return service;
	}

	/** Installs a package with a launcher activity. */
	public static void installLaunchable(String packageName) {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(pm).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = packageName;
		launcher.activityInfo.name = packageName + ".Main";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		// The launcher ResolveInfo is limited to this package and names packageName.Main as its
		// activity.
		shadowOf(pm).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
	}

	/** Runs the main looper until done holds, for a minute at most. */
	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 60000;
		while (true) {
			// Idling runs the tasks pending on the main looper, so posted results and Runnables
			// are delivered before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			// The deadline is checked only after done, so a condition met on the last pass still
			// passes.
			if (System.currentTimeMillis() > deadline)
				fail("timed out waiting for " + what);
			Thread.sleep(100);
		}
	}
}
