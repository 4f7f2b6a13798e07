/*
 * A Serializable record of one download task: identifiers, link, where it is saved, size,
 * progress, speed, state, checksums and an arbitrary tag. equals and hashCode look only at
 * saveFileName and savePath, so two beans aimed at the same target file are equal whatever their
 * id or progress. This matters for lookups in hash-based collections and for queue removal.
 */
package com.pelvodex.bean;

import java.io.File;
import java.io.Serializable;

/**
 * 下载实体对象
 * **/
public class DownBean implements Serializable {
	/**
	 * DownloadThread passes this value as the news_id key of the resume rows in DownloadDbAdapter.
	 */
	private String id = null;
	private String title = null;
	private String packageName = null;
	private String link = null;
	private String full_link = null;
	private String savePath = null;
	private String postfix = null;
	private String saveFileName = null;
	private long size = 0;
	private long progress = 0;
	private int downloadSpeed = 0;
	private int downState = 0;
	/**
	 * Set separately from savePath and saveFileName; nothing here keeps them in step, and it plays
	 * no part in equality.
	 */
	private File saveFile = null;
	private int notDownDataTimes = 1;
	private int goldenEggsState = 0;
	private int threadCount = 0;
	private String localMd5 = null;
	private String serverMd5 = null;
	/**
	 * Can hold any object, but serializing the bean throws NotSerializableException if the tag is
	 * not Serializable.
	 */
	private Object tag = null;

	public DownBean() {
	}

	public String getId() {
		return id;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setSaveFile(File saveFile) {
		this.saveFile = saveFile;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setDownState(int downState) {
		this.downState = downState;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public Object getTag() {
		return tag;
	}

	public void setDownloadSpeed(int downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPostfix(String postfix) {
		this.postfix = postfix;
	}

	public String getLink() {
		return link;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setLocalMd5(String localMd5) {
		this.localMd5 = localMd5;
	}

	public String getPostfix() {
		return postfix;
	}

	public void setServerMd5(String serverMd5) {
		this.serverMd5 = serverMd5;
	}

	public int getDownState() {
		return downState;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public File getSaveFile() {
		return saveFile;
	}

	public int getGoldenEggsState() {
		return goldenEggsState;
	}

	public int getThreadCount() {
		return threadCount;
	}

	/**
	 * Equal when both saveFileName and savePath match; a null field equals only a null field.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DownBean other = (DownBean) obj;
		if (this.saveFileName == null) {
			if (other.saveFileName != null)
				return false;
		} else if (!saveFileName.equals(other.saveFileName))
			return false;
		if (savePath == null) {
			if (other.savePath != null)
				return false;
		} else if (!savePath.equals(other.savePath))
			return false;
		return true;
	}

	/**
	 * Uses the same two fields as equals, so equal beans hash alike. With both fields null the
	 * result is 31*(31*1+0)+0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((saveFileName == null) ? 0 : saveFileName.hashCode());
		result = prime * result + ((savePath == null) ? 0 : savePath.hashCode());
		return result;
	}

	/**
	 * Lists every field except threadCount.
	 */
	@Override
	public String toString() {
	      return "DownBean [id=" + id + ", title=" + title + ", packageName=" + packageName + ", link=" + link + ", full_link=" + full_link + ", savePath="
				+ savePath + ", postfix=" + postfix + ", saveFileName=" + saveFileName + ", size=" + size + ", progress=" + progress + ", downloadSpeed="
				+ downloadSpeed + ", downState=" + downState + ", saveFile=" + saveFile + ", notDownDataTimes=" + notDownDataTimes + ", goldenEggsState="
				+ goldenEggsState + ", localMd5=" + localMd5 + ", serverMd5=" + serverMd5 + ", tag="+tag+"]";
	}
}
