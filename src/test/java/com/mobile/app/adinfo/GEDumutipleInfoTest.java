/*
 * Checks that tapping the second row of the multi-app dialog queues that row's package,
 * com.example.runner, for the install inspector.
 */
package com.mobile.app.adinfo;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garteza.zsezzjbrm7.TestHost;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.GESoftInspector;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GEDumutipleInfoTest {

	@Test
	public void itemTappedInTheListDownloadsThatApp() throws Exception {
		TestHost.startStub();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		GEInstance.init(activity);
		TestHost.hostDownService();
		// checkEntries is static, so it is emptied before waiting for the new entry.
		GESoftInspector.checkEntries.clear();
		GEDumutipleInfo fruit = new GEDumutipleInfo(activity, null, "水果消消乐", "三个相同的水果连成一线",
				"http://files.example/apps/fruit.apk", "com.example.fruit", 102);
		GEDumutipleInfo runner = new GEDumutipleInfo(activity, null, "星空跑酷", "在星空下奔跑的跑酷游戏",
				"http://files.example/apps/runner.apk", "com.example.runner", 101);
		List infos = Arrays.asList(fruit, runner);

		// show is called on fruit but lists both apps; the ListView is found by searching the
		// dialog's decor view.
		ListView list = listIn(fruit.show(infos).getWindow().getDecorView());
		// getView builds the row view for position 1, runner, and the tap goes through the list's
		// item click listener.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		TestHost.waitFor("the download", () -> !GESoftInspector.checkEntries.isEmpty());
		assertEquals("com.example.runner", GESoftInspector.checkEntries.get(0).getName());
	}

	/**
	 * Depth-first search that returns the first ListView found, or null; a matching child is
	 * searched twice.
	 */
	private static ListView listIn(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (listIn(((ViewGroup) view).getChildAt(i)) != null)
				return listIn(((ViewGroup) view).getChildAt(i));
		return null;
	}
}
