/*
 * Runs on its own thread and moves items from the service's pending queue into idle download
 * slots, where a DownloadTask on the service pool does each download. While the queue holds items,
 * it fills idle slots and scans again every two seconds. When the queue is empty, it waits on
 * itself until enqueue calls notifyAll.
 */
package com.pelvodex.service;

import com.pelvodex.bean.DownBean;
import com.pelvodex.bean.DownloaderBean;

final class DownloadWorker implements java.lang.Runnable {

	final DownService service;
	/**
	 * Read by enqueue to choose between waking this worker and starting a new one.
	 */
	boolean running;

	DownloadWorker(DownService service) {
		this.service = service;
		this.running = false;
	}

	/**
	 * 此方法从待下载队列取出元素交给下载器
	 */
	private boolean dispatch(DownloaderBean slot) {
		// Returns false only when the queue is empty; the slot is marked running before the task
		// is submitted, so the next scan skips it.
		boolean result = true;
		DownBean item = (DownBean) service.pendingQueue.poll();
		if (item != null) {
			slot.setDownBean(item);// 将下载元素分配给下载器
			slot.setRunning(true);
			slot.setCancelDown(false);
			switch (service.downloadMode) {
			case 1:
				service.logInfo(slot.getId()
						+ " 号下载空间，下载为，AOUT_MD5_VERIFY  自动验证md5模式");
				DownloadTask task = new DownloadTask(service, slot);
				service.executor.execute(task);
				break;
			}
		} else
			result = false;
		return result;
	}

	@Override
	public void run() {
		running = true;
		while (running) {
			if (!service.pendingQueue.isEmpty()) {
				for (int i = 0; i < service.slots.length; i++) {
					DownloaderBean slot = service.slots[i];
					if (!slot.isRunning()) {
						boolean success = dispatch(slot);
						if (service.listener != null && success) {
							DownBean item = slot.getDownBean();
							service.logInfo(i + " 号下载空间，开始下载，下载元素为："
									+ item.getId() + "  " + item.getTitle());
							service.listener.onQueueUpdated(
									service.pendingQueue, i, item, 2);
							service.listener.onQueueDownloaderChanged(
									service.pendingQueue, slot);
						}
					}
				}
				try {
					// The pause keeps a full set of busy slots from being polled in a tight loop;
					// a slot freed meanwhile is filled on the next pass.
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					service.logError(e);
				}
				continue;
			}
			try {
				synchronized (this) {
					// Checked again under the lock that enqueue notifies with, so an item offered
					// after the check above is not missed.
					if (service.pendingQueue.isEmpty())
						this.wait();
				}
			} catch (Exception e) {
				service.logError(e);
			}
		}
		running = false;
	}
}
