/*
 * Describes one downloader slot: a fixed id given in the constructor, running and cancel flags,
 * and the DownBean it is handling at the moment. setDownBean can swap the bean while the id stays
 * the same.
 */
package com.pelvodex.bean;

/**
 * 下载类实体对象
 * 
 *
 */
public class DownloaderBean{
	private int id = 0;
	private boolean isRunning = false;
	private boolean isCancelDown = false;
	private DownBean downBean = null;

	public DownloaderBean(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setDownBean(DownBean downBean) {
		this.downBean = downBean;
	}

	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setCancelDown(boolean isCancelDown) {
		this.isCancelDown = isCancelDown;
	}

	public DownBean getDownBean() {
		return downBean;
	}

	public boolean isCancelDown() {
		return isCancelDown;
	}

	@Override
	public String toString() {
		return "DownloaderBean [id=" + id + ", isRunning=" + isRunning + ", isCancelDown=" + isCancelDown + ", downBean=" + downBean + "]";
	}
	
}
