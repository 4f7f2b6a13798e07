package com.pelvodex.listener;

import com.pelvodex.bean.DownBean;
import com.pelvodex.bean.DownloaderBean;

import java.util.Queue;

/**
 * 分发事件回调类
 * **/
public interface DownloadCallback {

	/**
	 * 当任务创建成功的时候调用此事件
	 * **/
	public void onTaskCreated(DownBean downBean);

	/**
	 * 任务运行相关的状态
	 * **/
	public void onTaskStatus(DownBean downBean, int code);

	/**
	 * 线程下载进度回调事件
	 * **/
	public void onThreadProgress(DownBean downBean, int threadIndex, int position, int currentState);

	/**
	 * 下载器执行状态回调事件
	 * **/
	public void onDownloaderStatus(DownloaderBean downloaderBean);

	/**
	 * 下载器执行状态回调事件
	 * **/
	public void onDownloaderStateChanged(DownloaderBean downloaderBean, int currentState);

	/**
	 * 当队列变化的时候回调的事件
	 * **/
	public void onQueueUpdated(Queue queue, int newSize, DownBean downBean, int currentState);

	/**
	 * 当队列里实体变化的时候回调的事件
	 * **/
	public void onQueueItemChanged(Queue queue, DownBean downBean, int position);

	/**
	 * 当队列变化的时候回调的事件
	 * **/
	public void onQueueDownloaderChanged(Queue queue, DownloaderBean downloaderBean);
}
