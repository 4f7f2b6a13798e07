/*
 * Ties a thread index and an int position to the DownloadThread working on them. Because position
 * is an int, it can only hold offsets up to Integer.MAX_VALUE.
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
	private int position;
	private DownloadThread thread;

	public ThreadInfo(int threadId,int position,DownloadThread thread) {
		this.threadId = threadId;
		this.position = position;
		this.thread = thread;
	}
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setThread(DownloadThread thread) {
		this.thread = thread;
	}

	public DownloadThread getThread() {
		return thread;
	}
}
