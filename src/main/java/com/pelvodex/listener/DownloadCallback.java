package com.pelvodex.listener;

import com.pelvodex.bean.DownBean;
import com.pelvodex.bean.DownloaderBean;

import java.util.Queue;

/**
 * 分发事件回调类
 * **/
public interface DownloadCallback {

	/**
	 * 下载完成并验证成功的时候调用此事件
	 * **/
	public void onFinished(DownBean downBean);

	/**
	 * 下载失败的时候调用此事件，code 为错误类型
	 * **/
	public void onFailed(DownBean downBean, int code);

	/**
	 * 线程下载进度回调事件
	 * **/
	public void onProgress(DownBean downBean, int speed, int downloaded, int totalSize);

	/**
	 * 下载器执行状态回调事件
	 * **/
	public void onStart(DownloaderBean downloaderBean);

	/**
	 * 下载器执行状态回调事件
	 * **/
	public void onStateChanged(DownloaderBean downloaderBean, int currentState);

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
