/*
 * Ties a thread index and the count of its restarts after an early stop to the DownloadThread
 * working on them.
 */
package com.pelvodex.bean;

import com.pelvodex.util.DownloadThread;

/**
 * 线程实体对象类
 * 
 * 
 */
public class ThreadInfo {
	private int threadId;
	private int errorCount;
	private DownloadThread thread;

	public ThreadInfo(int threadId,int errorCount,DownloadThread thread) {
		this.threadId = threadId;
		this.errorCount = errorCount;
		this.thread = thread;
	}
	
	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public void setThread(DownloadThread thread) {
		this.thread = thread;
	}

	public DownloadThread getThread() {
		return thread;
	}
}
