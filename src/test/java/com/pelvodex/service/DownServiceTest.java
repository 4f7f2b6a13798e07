package com.pelvodex.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garteza.zsezzjbrm7.TestHost;
import com.pelvodex.bean.DownBean;
import com.pelvodex.bean.DownloaderBean;
import com.pelvodex.listener.DownloadCallback;
import com.pelvodex.util.DownloadThread;
import com.pelvodex.util.StoragePaths;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownServiceTest {
	private DownService service;
	private final List<String> events = new CopyOnWriteArrayList<String>();
	private boolean cancelOnStart;
	private boolean freeASlotOnTheFirstCancel;

	@Before
	public void createService() {
		service = Robolectric.buildService(DownService.class).create().get();
		service.setListener(new Recorder());
	}

	private static DownBean bean(String title, String link) {
		DownBean bean = new DownBean();
		bean.setId(title);
		bean.setTitle(title);
		bean.setLink(link);
		bean.setSavePath(StoragePaths.downloadDir);
		bean.setPostfix(".apk");
		bean.setSaveFileName(title + ".apk");
		return bean;
	}

	@Test
	public void secondEnqueueOfTheSameTargetIsRefused() {
		service.slots[0].setDownBean(bean("running", "http://files.example/a.apk"));
		assertEquals(1, service.enqueue(bean("running", "http://files.example/b.apk")));
		service.pendingQueue.offer(bean("queued", "http://files.example/a.apk"));
		assertEquals(2, service.enqueue(bean("queued", "http://files.example/c.apk")));
		assertEquals(1, service.pendingQueue.size());
	}

	@Test
	public void linkTheServerLacksEndsInTheFailureCallback() throws Exception {
		TestHost.startStub();
		assertEquals(4, service.enqueue(bean("missing", "http://files.example/missing.apk")));
		TestHost.waitFor("the failure", () -> events.contains("failed missing"));
		assertFalse(events.contains("finished missing"));
	}

	@Test
	public void savedPositionIsWhereTheNextRunStartsAndTheMd5CheckRejectsTheResult() throws Exception {
		byte[] served = TestHost.served("resume.apk", 200000);
		int saved = 100000;
		DownBean bean = bean("resume", "http://files.example/resume.apk");
		File file = new File(StoragePaths.downloadDir, "resume.apk");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), new byte[saved]);
		service.downloadHelper.queryPositions("resume");
		service.downloadHelper.updatePosition(saved, "resume", 0, new DownloadThread(service, bean, 0, null, file, 0, 0, 0));

		service.enqueue(bean);
		TestHost.waitFor("the end", () -> events.contains("failed resume"));

		byte[] result = Files.readAllBytes(file.toPath());
		assertArrayEquals(new byte[saved], Arrays.copyOfRange(result, 0, saved));
		assertArrayEquals(Arrays.copyOfRange(served, saved, served.length), Arrays.copyOfRange(result, saved, result.length));
	}

	@Test
	public void cancelAllStopsARunningDownload() throws Exception {
		TestHost.served("cancel.apk", 3 * 1024 * 1024);
		cancelOnStart = true;
		service.enqueue(bean("cancel", "http://files.example/cancel.apk"));
		TestHost.waitFor("the cancel", () -> events.contains("cancelled cancel"));
		assertFalse(events.contains("finished cancel"));
		assertFalse(service.slots[0].isRunning());
	}

	@Test
	public void itemQueuedAsTheWorkerGoesIdleIsStillTaken() throws Exception {
		TestHost.startStub();
		DownloadWorker worker = new DownloadWorker(service);
		Thread thread = new Thread(worker);
		synchronized (worker) {
			thread.start();
			TestHost.waitFor("the worker at its lock", () -> thread.getState() == Thread.State.BLOCKED);
			service.pendingQueue.offer(bean("late", "http://files.example/missing.apk"));
			worker.notifyAll();
		}
		TestHost.waitFor("the dispatch", () -> service.pendingQueue.isEmpty());
	}

	@Test
	public void cancelAllWhileTheWorkerTakesAnItemCancelsTheRest() throws Exception {
		TestHost.startStub();
		for (DownloaderBean slot : service.slots)
			slot.setRunning(true);
		for (String title : new String[] { "a", "b", "c" })
			service.enqueue(bean(title, "http://files.example/missing.apk"));
		freeASlotOnTheFirstCancel = true;
		service.cancelAll();
		assertTrue(events.toString(), events.contains("cancelled c"));
		assertTrue(service.pendingQueue.isEmpty());
	}

	private class Recorder implements DownloadCallback {
		public void onFinished(DownBean downBean) {
			events.add("finished " + downBean.getTitle());
		}

		public void onFailed(DownBean downBean, int code) {
			events.add("failed " + downBean.getTitle());
		}

		public void onProgress(DownBean downBean, int speed, int position, int total) {
		}

		public void onStart(DownloaderBean downloaderBean) {
		}

		public void onStateChanged(DownloaderBean downloaderBean, int currentState) {
			events.add("cancelled " + downloaderBean.getDownBean().getTitle());
			if (freeASlotOnTheFirstCancel) {
				freeASlotOnTheFirstCancel = false;
				service.slots[0].setRunning(false);
				long end = System.currentTimeMillis() + 5000;
				while (!service.slots[0].isRunning() && System.currentTimeMillis() < end)
					Thread.yield();
			}
		}

		public void onQueueUpdated(Queue queue, int newSize, DownBean downBean, int currentState) {
		}

		public void onQueueItemChanged(Queue queue, DownBean downBean, int position) {
		}

		public void onQueueDownloaderChanged(Queue queue, DownloaderBean downloaderBean) {
			if (cancelOnStart)
				service.cancelAll();
		}
	}
}
