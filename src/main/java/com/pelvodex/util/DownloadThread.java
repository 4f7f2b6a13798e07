/*
 * Downloads one byte range of a file over HTTP into a shared file and saves its progress for
 * resuming. run() sends a GET with a Range header, rejects the response if its length doesn't
 * match, then copies the stream into a RandomAccessFile starting at seekPosition while curPosition
 * moves forward. Every 21st read, and once at the end unless paused, it saves curPosition through
 * service.downloadHelper.updatePosition. Other threads stop it through the volatile paused and
 * finished flags, and finished is always true once run() returns.
 */
package com.pelvodex.util;

import com.pelvodex.bean.DownBean;
import com.pelvodex.service.DownService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread implements Runnable {
	private volatile boolean finished = false; // 完成状态
	/**
	 * Counts bytes up to endPosition; bytes read past it are left out.
	 */
	private long bytesRead = 0; // 该线程已读取的字节数
	/**
	 * Bytes read since the last periodic save; the loop sets it back to 0 after each save.
	 */
	private long[] buff = new long[1]; // 上次保存位置后新读取的字节数
	/**
	 * Counts reads since the last save; a save happens when the counter has reached 20, which
	 * makes it the 21st read.
	 */
	private long times = 0;
	private volatile boolean paused = false; // 运行状态
	private int threadIndex = 0; // 当前线程的Id
	private volatile boolean cancelled = false; // 取消状态
	private DownService service = null; // 下载器
	private DownBean downBean = null;

	private URL url; // 下载路径
	private File file; // 下载保存的文件
	private long startPosition;
	private long endPosition;
	private long curPosition;
	/**
	 * The file offset where writing begins; run() does not work it out from startPosition.
	 */
	private long seekPosition;
	/**
	 * Updated by each save, periodic or final, so between saves it trails bytesRead by the bytes
	 * read since the last one.
	 */
	private long downloadedBytes;

	/**
	 * @param service
	 *            下载器
	 * @param downBean
	 *            下载类
	 * @param threadIndex
	 *            线程id
	 * @param url
	 *            下载路径
	 * @param file
	 *            下载保存的文件
	 * @param startPosition
	 *            开始位置
	 * @param endPosition
	 *            结束位置
	 * @param seekPosition
	 *            当前保存的文件的位置
	 */
	public DownloadThread(DownService service, DownBean downBean, int threadIndex, URL url, File file, long startPosition, long endPosition, long seekPosition) {
		this.service = service;
		this.downBean = downBean;
		this.threadIndex = threadIndex;
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		// Follows the offset in the HTTP stream, starting at the requested start.
		this.curPosition = startPosition;
		this.endPosition = endPosition;
		this.seekPosition = seekPosition;
	}

	private void logDebug(String msg) {
		Logger.info(getClass().toString(), msg);
	}

	private void logError(Throwable ex) {
		Logger.logException(getClass().toString(), ex);
	}

	/**
	 * 设置暂停状态
	 * 
	 * @param paused
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * 判断是否暂停状态
	 * 
	 * @return
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * 设置结束状态
	 * 
	 * @param finished
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * 判断是否结束
	 * 
	 * @return
	 */
	public boolean isFinished() {
		return finished;
	}

	/**
	 * 获取当前线程的Id
	 * 
	 * @return
	 */
	public int getThreadIndex() {
		return threadIndex;
	}

	/**
	 * 设定取消状态
	 * 
	 * @param cancelled
	 *            取消状态
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * 获取取消状态
	 * 
	 * @return
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 获取线程已经下载好的字节数
	 * 
	 * @return
	 */
	public long getDownloadedBytes() {
		return downloadedBytes;
	}

	public URL getUrl() {
		return url;
	}

	public long getEndPosition() {
		return endPosition;
	}

	public long getCurPosition() {
		return curPosition;
	}

	@Override
	public void run() {
		byte[] bs = new byte[10240 * 2]; // 缓冲区
		BufferedInputStream bis = null; // 把输入流读到缓冲区中
		RandomAccessFile rAccessFile = null; // 随机访问文件
		HttpURLConnection conn = null; // 连接
		try {
			conn = (HttpURLConnection) url.openConnection();// 打开连接
			conn.setConnectTimeout(5 * 1000);// 设定超时时间
			conn.setRequestMethod("GET"); // 自定义请求方法
			conn.setRequestProperty("Content-Type","application/vnd.android.package-archive");
			conn.setRequestProperty("Accept-Language", "zh-CN");
			conn.setRequestProperty("Referer", url.toString());
			conn.setRequestProperty("Charset", "UTF-8");
			// 指定请求范围
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-"+ endPosition);
			conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setAllowUserInteraction(true); // 设定是否展示GUI界面
			int code = conn.getResponseCode(); // 响应码
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
				logDebug(threadIndex + "下载地址 "+ conn.getURL().toString());
				logDebug(threadIndex + "数据大小 "+ conn.getContentLength() + "   "+ (endPosition - startPosition));
				// For the range 0–999 the server reports 1000 bytes, so |999-1000| = 1, which is 2
				// or less and accepted. A 200 reply carrying a whole 5000-byte file gives
				// |999-5000| = 4001 and is refused, and nothing is written.
				int size = (int) Math.abs(endPosition - startPosition - conn.getContentLength());
				logDebug("数据大小差距 " + size);
				if (size > 2) {
					logDebug("数据大小差距 " + size + " 差太远了，不能使用这份数据。");
				} else {
					// The final URL, after any redirect, must pass service.isAllowedExtension;
					// otherwise the thread ends without writing anything.
					if (service.isAllowedExtension(conn.getURL().toString())) {
						InputStream inStream = conn.getInputStream();// 输入流
						if (inStream == null) {
							return;
						}
						bis = new BufferedInputStream(inStream, bs.length); // 压入到缓冲区
						// 建立保存文件
						rAccessFile = new RandomAccessFile(file, "rw");
						rAccessFile.seek(seekPosition); // 指向保存文件的位置
						int ii = -1;// 标记数目
						finished = false;
						logDebug(threadIndex + " thread start  "+ startPosition + "  ->  " + endPosition+ "   " + paused);
						Thread.sleep(100); // 等待100毫秒再开始
						// Sets load_finish to 1 for this task before the first byte is read.
						service.downloadHelper.updateLoadFinish(1, downBean.getId());
						while ((curPosition < endPosition) && !paused && !finished) {
							ii = bis.read(bs, 0, bs.length); // 大小
							if (ii == -1) {
								logDebug(threadIndex + " read data size "+ ii+ "   当前读到的位置  curPosition="+ curPosition + "   endPosition="+ endPosition);
								finished = true;
								break;
							}
							rAccessFile.write(bs, 0, ii);// 将缓冲区的数据存放到保存文件中
							curPosition = curPosition + ii; // 增加当前值
							// Overshoot case: with curPosition at 990, endPosition at 1000 and a
							// read of 20, curPosition becomes 1010 and only 10 is counted. All 20
							// bytes have already been written to the file.
							if (curPosition > endPosition) {
								bytesRead += ii - (curPosition - endPosition);
								buff[0] += ii - (curPosition - endPosition);
								logDebug(threadIndex+ " 号线程，你这个时候应该退出了!! 当前读到的位置  "+ "curPosition=" + curPosition+ "   endPosition=" + endPosition);
								finished = true;
							} else {
								bytesRead += ii;
								buff[0] = buff[0] + ii;
							}
							if (!paused && times == 20) {
								downloadedBytes = buff[0] + downloadedBytes;
								service.downloadHelper.updatePosition(curPosition, downBean.getId(), threadIndex, this);
								buff[0] = 0;
								times = 0;
							} else {
								times++;
							}
						}
						// A paused thread skips this last save, and updatePosition also refuses
						// while paused, so the last periodic save stands as the resume point.
						if (!paused) {
							downloadedBytes = buff[0] + downloadedBytes;
							service.downloadHelper.updatePosition(curPosition, downBean.getId(), threadIndex, this);
							buff[0] = 0;
						}
						logDebug(threadIndex + " 下载线程是否被主动暂停： " + paused);
					}
				}
			}
		} catch (Exception e) {
			logError(e);
			// Any failure marks the thread as paused and finished, so callers see it stopped and
			// no further offsets are saved.
			paused = true;
			finished = true;
		} finally {
			try {
				if (rAccessFile != null) {
					rAccessFile.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				logError(e);
			}
			// Set here, after the streams are closed, so finished is true however run() ends.
			finished = true;
		}
	}
}
