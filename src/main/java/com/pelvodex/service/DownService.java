/*
 * Runs a download queue: enqueue checks a request against the three download slots and the pending
 * queue, adds it only if it is new, and then starts or wakes a DownloadWorker thread that hands
 * queued items to idle slots. Each dispatched item runs as a DownloadTask on the thread pool. A
 * DownloadCallback listener, set by the bound screen, receives queue and state changes. onCreate
 * must run before enqueue, cancelAll or hasPendingWork, since it builds the queue, slots, pool and
 * database adapter.
 */
package com.pelvodex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvodex.bean.DownBean;
import com.pelvodex.bean.DownloaderBean;
import com.pelvodex.listener.DownloadCallback;
import com.pelvodex.database.DownloadDbAdapter;
import com.pelvodex.util.Logger;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownService extends Service {

	/**
	 * Value 1 is the mode onCreate selects, and the only one the worker's dispatch starts a task
	 * for.
	 */
	private final int modeAutoMd5Verify = 0x01;
	private final int modeBusy = 0x02;

	String[] mirrorUrls = { "http://apka.market.example", "http://apkb.market.example", "http://apkc.market.example",
			"http://apkd.market.example", "http://apk.market.example" };

	/**
	 * 待下载队列，采用ConcurrentLinkedQueue从前面取出，从后面加入新元素，调用线程与队列处理器线程共用
	 */
	Queue pendingQueue = null;

	/**
	 * 所有下载器的状态
	 */
	DownloaderBean[] slots = null;

	/**
	 * 用户限制该下载器只下载apk文类型件
	 */
	private String[] allowedExtensions = null;

	/**
	 * 下载线程池
	 */
	ThreadPoolExecutor executor = null;

	/**
	 * 取值范围（1,2），默认为1
	 * 
	 */
	int downloadMode = 1;

	/**
	 * 处理UI绑定类
	 */
	ServiceHandler handler = null;
	/**
	 * 同步锁对象
	 */
	private Object lock = null;
	/**
	 * 队列处理器线程
	 */
	private DownloadWorker worker = null;

	/**
	 * UI事件响应监听
	 */
	DownloadCallback listener = null;

	/**
	 * Opened in onCreate and closed in onDestroy.
	 */
	public DownloadDbAdapter downloadHelper = null;

	/**
	 * 日志字符串拼写
	 */
	private StringBuilder logBuilder = new StringBuilder(
			" * * * * * 云雀电子市场下载日志  * * * * * \n"
					+ "下载过程遇到问题，可查看下载日志, 本功能记录相关下载的信息，主要解决不能成功下载的问题。如果您的下载还有问题的话，就截个异常信息图片告诉我们吧(*^__^*) ，  世界因你精彩，云雀点亮移动生活!\n"
					+ "主站: http://www.market.example  \n" + "论坛 : http://bbs.market.example  \n" + "技术QQ: 10000000 \n"
					+ "(注：下载日志是用来让我们帮助您解决问题的，不提倡经常查看.不然会卡死(*^__^*) 嘻嘻……)\n");

	/**
	 * 此方法加入错误日志信息
	 */
	final void logError(Throwable e) {
		// A null exception message is appended as the text "null" by string concatenation.
		logBuilder.append(e.getMessage() + "\n");
		Logger.logException(getClass().toString(), e);
	}

	/**
	 * 检查任务的状态 状态代码：1 正在下载，2 已在待下载队列，3 不存在
	 */
	private int checkTaskState(DownBean newItem) {
		// Returns 1 when any slot's current item equals newItem, 2 when a queued item does, and
		// otherwise 3; an exception during either scan is logged and also yields 3.
		try {
			for (DownloaderBean tmp : slots) {
				DownBean item = tmp.getDownBean();
				if (item != null && newItem.equals(item))
					return 1;
			}
			Iterator i = pendingQueue.iterator();
			while (i.hasNext()) {
				if (((DownBean) i.next()).equals(newItem))
					return 2;
			}
		} catch (Exception e) {
			logError(e);
		}
		return 3;
	}

	/**
	 * 信息日志添加
	 */
	final void logInfo(String info) {
		// Each line goes both to the in-memory log text and to Logger under this class's name.
		String tag = getClass().toString();
		logBuilder.append(info + "\n");
		Logger.info(tag, info);
	}

	/**
	 * 是否有正在运行的下载器
	 */
	private boolean hasBusySlot() {
		// Stops at the first running slot; false when none are running.
		boolean bool = false;
		for (DownloaderBean tmp : slots) {
			if (tmp.isRunning()) {
				bool = true;
				break;
			}
		}
		return bool;
	}

	public int enqueue(DownBean downBean) {
		// Result codes: 1 and 2 mean the item is already downloading or queued, so nothing is
		// added; 4 means the offer succeeded and 5 that it failed. ConcurrentLinkedQueue is
		// unbounded and its offer returns true, so 4 is the outcome for a new item.
		int result = checkTaskState(downBean);
		switch (result) {
		case 1:
			logInfo(downBean.getId() + "  " + downBean.getTitle() + "因为相同的元素正在下载！！ 加入下载队列失败！！");
			if (listener != null)
				listener.onQueueItemChanged(pendingQueue, downBean, 1);
			break;
		case 2:
			logInfo(downBean.getId() + "  " + downBean.getTitle() + "因为相同的元素已存在队列中！！ 加入下载队列失败！！");
			if (listener != null)
				listener.onQueueItemChanged(pendingQueue, downBean, 2);
			break;
		case 3:
			boolean offered = pendingQueue.offer(downBean);
			if (offered) {
				result = 4;// 获取true
			} else
				result = 5;
			logInfo(downBean.getId() + "  " + downBean.getTitle() + "加入下载队列，结果为：" + offered);
			if (offered && listener != null) {
				// -1 takes the place of a slot index; the worker later reports the same item with
				// slot index i and code 2.
				listener.onQueueUpdated(pendingQueue, -1, downBean, 1);
			}
			if (!offered) {
				listener.onQueueItemChanged(pendingQueue, downBean, 5);
			}
			// A running worker is only woken from wait; otherwise a fresh worker thread is
			// started, marked running before its thread runs so that the next enqueue wakes it too.
			// This keeps a single dispatcher while it stays running.
			if (worker != null && worker.running) {
				// notifyAll needs the worker's monitor, the same object the worker waits on;
				// without it Java throws IllegalMonitorStateException.
				synchronized (worker) {
					worker.notifyAll();
				}
			} else {
				worker = new DownloadWorker(this);
				worker.running = true;
				new Thread(worker).start();
			}
			break;
		}
		return result;
	}

	/**
	 * 此方法取消所有的下载的
	 */
	public void cancelAll() {
		// Queued items are removed through the iterator and each reported as state 7 via a
		// temporary DownloaderBean; items already in slots are only flagged with
		// setCancelDown(true), and the slot is not cleared here.
		try {
			for (Iterator tmp = pendingQueue.iterator(); tmp.hasNext();) {
				DownBean item = (DownBean) tmp.next();
				if (item != null) {
					tmp.remove();
					if (listener != null) {
						DownloaderBean temp = new DownloaderBean(-1);// -1 无效id
						temp.setDownBean(item);
						listener.onStateChanged(temp, 7);
					}
				}
			}
		} catch (Exception e) {
			logError(e);
		}
		for (DownloaderBean tmp : slots) {
			if (tmp.getDownBean() != null) {
				tmp.setCancelDown(true);
			}
		}
	}

	public void setListener(DownloadCallback listener) {
		// Replaces the listener that enqueue, cancelAll and the worker thread read.
		this.listener = listener;
	}

	/**
	 * 此方法判断传入文件名有后缀是apk的
	 */
	public boolean isAllowedExtension(String filename) {
		// Takes the text after the last dot, lowercased, and compares it with allowedExtensions,
		// which onCreate sets to just "apk". Without a dot, lastIndexOf gives -1 and the whole
		// name is compared: "App.APK" and "apk" pass, while "a.apk.zip" does not.
		boolean valid = false;
		String ex = filename.substring(filename.lastIndexOf(".") + 1,
				filename.length()).toLowerCase();
		for (int i = 0; i < allowedExtensions.length; i++) {
			if (ex.equals(allowedExtensions[i])) {
				valid = true;
				break;
			}
		}
		return valid;
	}

	public boolean hasPendingWork() {
		// MainActivity checks this to decide whether a finishing screen ends the process.
		return !pendingQueue.isEmpty() || hasBusySlot();
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Each bind gets a new DownBinder pointing at this same service.
		return new DownBinder(this);
	}

	@Override
	public void onCreate() {
		logInfo("创建下载服务，资源开始初始化...");
		// 待下载队列 并发下载数 3
		pendingQueue = new ConcurrentLinkedQueue();
		// Three slots cap dispatched downloads at three at a time.
		slots = new DownloaderBean[3];
		for (int i = 0; i < slots.length; i++)
			slots[i] = new DownloaderBean(i);
		downloadMode = modeAutoMd5Verify;
		allowedExtensions = new String[] { "apk" };
		// With an unbounded LinkedBlockingQueue, ThreadPoolExecutor does not grow past its 10 core
		// threads; extra tasks wait in that queue.
		executor = new ThreadPoolExecutor(10, 20, 0, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue());
		downloadHelper = new DownloadDbAdapter(this);
		downloadHelper.open();

		// Messages to this handler are processed on the main thread.
		handler = new ServiceHandler(this, getMainLooper());

		super.onCreate();
		logInfo("资源开始初始化成功，并发下载任务数为：" + slots.length + "   线程池维护最小线程数："
				+ executor.getCorePoolSize() + "   最大线程数: "
				+ executor.getMaximumPoolSize());
	}

	@Override
	public void onDestroy() {
		if (executor != null) {
			// shutdown lets submitted tasks finish but accepts no new ones.
			executor.shutdown();
			executor = null;
		}
		if (downloadHelper != null) {
			downloadHelper.close();
		}
		super.onDestroy();
	}
}
