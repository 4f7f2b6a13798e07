package com.mobile.app.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.Button;
import android.widget.ListView;

import com.garteza.zsezzjbrm7.R;
import com.garteza.zsezzjbrm7.TestHost;
import com.mobile.app.adlist.GEList;
import com.mobile.app.main.GEInstance;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GESoftInspectorTest {

	@Test
	public void installedEntryIsRewardedRefreshesTheWallAndTellsTheHost() throws Exception {
		TestHost.startStub();
		Application app = RuntimeEnvironment.getApplication();
		GEInstance.init(app);
		app.getSharedPreferences("spname", 0).edit().putFloat("scoreParam", 2.0F).commit();
		List<String> heard = new CopyOnWriteArrayList<String>();
		GEInstance.listenerManager.addListener(heard::add);
		GEList list = Robolectric.buildActivity(GEList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.gelistscreenList);
		TestHost.waitFor("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 3);
		assertEquals("试玩送60金币", button(rows, 0));

		TestHost.installLaunchable("com.example.fruit");
		GESoftInspector.checkEntries.clear();
		SoftEntry absent = new SoftEntry(4243, "com.example.absent");
		GESoftInspector.checkEntries.addAll(Arrays.asList(new SoftEntry(9001, "com.example.fruit"), absent));
		new GESoftInspector(app).check();
		TestHost.waitFor("the refresh", () -> !heard.isEmpty());

		assertEquals(Arrays.asList("60"), heard);
		assertEquals(60, list.getScore());
		assertEquals("已安装", button(rows, 0));
		assertEquals(Arrays.asList(absent), GESoftInspector.checkEntries);
	}

	private static String button(ListView rows, int row) {
		return ((Button) rows.getAdapter().getView(row, null, rows).findViewById(R.id.gelistmessageDownButton)).getText()
				.toString();
	}
}
