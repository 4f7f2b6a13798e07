/*
 * Downloads the file of one slot's DownBean, then checks it and reports the outcome to the service
 * listener. run() calls startDownload(), which calls tryDownload() and turns its result code into
 * listener callbacks, recursing to retry after a failure. tryDownload probes the link and checks
 * the resolved path's extension. It reuses, truncates or resets any local file, then splits the
 * byte range across several DownloadThread workers taken from mirror URLs. It then polls about
 * once a second to sum progress, restart workers that stopped early, shift work toward the fastest
 * source and report speed. A finished file is checked against a server MD5 fetched in the
 * background, or, for .apk files without one, by parsing the package; md5Map, fastUrlMap,
 * speedSamples and both retry counters live on the task and persist across retries.
 */
package com.pelvodex.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvodex.bean.DownBean;
import com.pelvodex.bean.DownloaderBean;
import com.pelvodex.bean.ThreadInfo;
import com.pelvodex.util.DownloadThread;
import com.pelvodex.util.HttpUtil;
import com.pelvodex.util.Md5Util;
import com.pelvodex.util.NetUtil;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Runnable bound to a single slot. Its fields survive the recursive retries in startDownload, so a
 * server MD5 or a retry count from one attempt carries into the next.
 */
final class DownloadTask implements Runnable {
	/**
	 * Slot whose DownBean is downloaded; every terminal path in startDownload and run sets its
	 * DownBean to null and marks it not running.
	 */
	private DownloaderBean slot = null;
	/**
	 * Download id to server MD5. Filled by requestServerMd5, possibly from an Md5RequestTask on
	 * another executor thread; a null value means the server reported no hash.
	 */
	private Map md5Map = new HashMap();
	/**
	 * Poll tick at which balanceThreads runs, once per attempt; with the one-second sleep this is
	 * about 15 seconds in.
	 */
	private int checkInterval = 15;
	/**
	 * Holds only the key "url": the source of the fastest worker chosen by balanceThreads, which
	 * restarted workers prefer; cleared after a 20-tick stall.
	 */
	private Map fastUrlMap = new HashMap();
	private Map pendingIds = new HashMap();
	private Map urlMap = new HashMap();
	/**
	 * Ring of per-tick byte deltas keyed by timeCount % 20 as a String, read by averageSpeed.
	 */
	private Map speedSamples = new HashMap();
	/**
	 * Counts failed attempts made while the network was up. It rotates mirror choice and forces
	 * one thread at value 3, so at most four attempts run (values 0 to 3).
	 */
	private int retryCount = 0;
	/**
	 * Counts failures while offline; each waits 3 s before retrying, up to 99 retries, and is
	 * never reset.
	 */
	private int errorCount = 0;
	final DownService service;

	public DownloadTask(DownService service,DownloaderBean downloaderBean) {
		this.service = service;
		slot = downloaderBean;
	}

	/**
	 * 执行下载
	 * 
	 * @param aRetryCount
	 *            重复下载次数
	 * @return 1 下载成功； 2 下载失败,下载错误 4 暂停下载 6 该文件已经存在 0 其他
	 */
	private int tryDownload(int aRetryCount) {
		// Result codes: 1 done, 2 error, 4 cancelled, 6 already present and verified, 0 otherwise.
		int result = 0;
		HttpURLConnection urlConnection = null;
		DownBean downBean = slot.getDownBean();
		pendingIds.put(downBean.getId(), null);
		try {
			// This probe connection only measures and resolves the link; each worker opens its own
			// URL.
			urlConnection = NetUtil.openConnection(downBean.getLink());
			int responseCode = urlConnection.getResponseCode();
			// A missing or -1 length (e.g. a chunked reply) goes to the else branch and throws, so
			// it counts as a failure. The int length also caps the file size.
			if ((responseCode == HttpURLConnection.HTTP_OK)
					&& (urlConnection.getContentLength() > 0)) {
				// The connection's URL, rather than the original link, becomes longUrl, so mirrors
				// and the MD5 request are built from it.
				URL url = urlConnection.getURL();
				int dataLength = urlConnection.getContentLength();// 网络连接得到的数据大小
				downBean.setSize(dataLength);
				
				File saveDir = new File(downBean.getSavePath());
				saveDir.mkdirs();
				String longUrl = url.toString();
				String urlPath = url.getPath();
				service.logInfo(downBean.getId() + "   " + "得到的长地址路径：" + urlPath);
				service.logInfo(downBean.getId() + "   " + "得到的长地址: " + longUrl);
				service.logInfo(downBean.getId() + "   " + "得到的数据大小：" + dataLength);
				// 当前下载地址对应后缀
				if (!service.isAllowedExtension(urlPath)) {
					String goldUrl = (String) urlMap.get(downBean.getId());
					if (goldUrl != null && !goldUrl.equals("")) {
						service.isAllowedExtension(goldUrl);
					}
					if (urlPath != null && urlPath.contains("404.html")) {
						downBean.setThreadCount(1);
					} else {
						downBean.setThreadCount(4);
					}
					result = 2;
					throw new Exception(downBean.getId() + "   " + "错误类型：后缀不匹配" + "\n" + "请求地址："
							+ downBean.getLink() + "\n" + "返回的长地址为："
							+ longUrl);
				}

				File saveFile = new File(saveDir, downBean.getSaveFileName());
				// createNewFile leaves an existing file alone, so the length below reflects data
				// from an earlier attempt.
				saveFile.createNewFile();
				downBean.setSaveFile(saveFile);
				long saveFileLength = saveFile.length();
				// 当前文件已经下载完成
				if (dataLength == saveFileLength) {
					service.logInfo(downBean.getId() + "   " + "本地已经存在，该文件："
							+ saveFile.getAbsolutePath() + "\n,正在进行md5验证");
					if (requestServerMd5(downBean, longUrl)) {
						if (verifyFile(downBean, saveFile)) {
							result = 6;
							return result;
						}
					} else {
						// Without a server hash only .apk files get the package-parse check; other
						// types are downloaded again.
						if (downBean.getPostfix().equals(".apk")) {
							if (verifyApkFile(saveFile)) {
								service.logInfo(downBean.getId() + "   " + "该文件："
										+ saveFile.getAbsolutePath()
										+ "\n,无法获取服务端，md5值仅做简单 apk验证");
								result = 6;
								return result;
							}
						}
					}

				} else if (saveFileLength > dataLength) {
					// A local file longer than the server copy is stale, so its saved positions
					// are cleared and the file deleted.
					service.downloadHelper.clearRecord(downBean.getId());
					saveFile.delete();
				} else if (saveFileLength == 0) {
					// An empty file means any saved positions cannot be trusted.
					service.downloadHelper.clearRecord(downBean.getId());
				}

				// Started asynchronously so the hash can arrive while the data is downloading;
				// skipped when md5Map already holds one.
				fetchServerMd5(downBean, longUrl);

				String[] mirrorUrls = buildMirrorUrls(longUrl);
				// Saved per-thread offsets indexed by thread number; positions[i] is read for
				// every i below threadCount, so the helper must return at least that many entries.
				long[] positions = service.downloadHelper
						.queryPositions(downBean.getId());
				long fileProgress = 0;
				int threadCount = chooseThreadCount(dataLength);
				// *************************下载算法*******************
				if (aRetryCount == 3) {
					threadCount = 1;
				}
				int avgFileSize;
				// Ceiling division, e.g. 3,000,001 bytes over 3 threads gives 1,000,001 per
				// thread.
				if (dataLength % threadCount == 0) {
					avgFileSize = dataLength / threadCount;
				} else {
					avgFileSize = (dataLength / threadCount) + 1;
				}
				ThreadInfo[] perThreadInfos = new ThreadInfo[threadCount];
				// Thread 0 spans [0, avg]; thread i starts at i*avg+1 and ends at (i+1)*avg
				// clamped to dataLength, and the last thread always ends at dataLength.
				for (int i = 0; i < threadCount; i++) {
					// Used only in the log to show how many bytes were resumed for this range.
					long tem_startPosition = (i == 0) ? 0 : (i * avgFileSize)
							+ 1;
					long startPosition = (i == 0) ? 0 : (i * avgFileSize) + 1;
					// A saved offset further along than the range start resumes from there.
					startPosition = (positions[i] >= startPosition) ? positions[i]
							: startPosition;
					long endPosition = (i + 1) * avgFileSize;
					if (endPosition > dataLength) {
						endPosition = dataLength;
					}
					if (i == (threadCount - 1)) {
						endPosition = dataLength;

					}

					service.logInfo(downBean.getId() + "   " + i + " 号，线程"
							+ "下载到的数据大小为 -> "
							+ (startPosition - tem_startPosition)
							+ "  tem_startPosition = " + tem_startPosition
							+ "  startPosition =  " + startPosition
							+ "    endPosition = " + endPosition);
					// Mirrors rotate by attempt and thread, e.g. 3 mirrors, retry 1, thread 2
					// picks index (1+2)%3 = 0.
					String downUrl = mirrorUrls[(aRetryCount + i)
							% mirrorUrls.length];
					DownloadThread downloader = new DownloadThread(service,
							downBean, i, new URL(downUrl), saveFile,
							startPosition, endPosition, startPosition);
					perThreadInfos[i] = new ThreadInfo(i, 0, downloader);
					// A range already complete is not run; marking it cancelled lets the finish
					// check count it as done.
					if (endPosition > startPosition) {
						service.executor.execute(perThreadInfos[i].getThread());
					} else {
						perThreadInfos[i].getThread().setCancelled(true);
					}
					service.logInfo(downBean.getId() + "   " + i + "号线程，"
							+ "数据源  \n-> " + downUrl + "\n");

				}

				boolean isFinish = false;
				// fileProgress starts each tick at dataLength % threadCount, then adds thread 0's
				// position and, for each later thread, its position minus the previous thread's
				// end.
				int mod = dataLength % threadCount;
				// 连续没有新数据的秒数
				long alterProgress = 0;
				// 上一秒的下载进度
				long lastProgress = 0;
				long downLength = 0;
				int timeCount = 0;
				while (!isFinish && !slot.isCancelDown()) {
					// *************************下载算法*******************
					fileProgress = mod;
					timeCount++;
					// Rebalancing happens once, at tick checkInterval.
					if (timeCount == checkInterval) {
						balanceThreads(perThreadInfos, fastUrlMap);
					}
					for (int i = 0; i < perThreadInfos.length; i++) {
						if ((i - 1) < 0) {
							downLength = perThreadInfos[i].getThread()
									.getCurPosition() - 0;
							fileProgress += perThreadInfos[i].getThread()
									.getCurPosition() - 0;
						} else {
							downLength = perThreadInfos[i].getThread()
									.getCurPosition() - perThreadInfos[i - 1]
									.getThread().getEndPosition();
							fileProgress += perThreadInfos[i].getThread()
									.getCurPosition()
									- perThreadInfos[i - 1].getThread()
											.getEndPosition();
						}

						// A worker flagged finished but not cancelled is treated as stopped early.
						// This is only handled while the network is up, so offline stops wait for
						// a later tick.
						if (NetUtil.isNetworkAvailable(service)
								&& perThreadInfos[i].getThread().isFinished()
								&& !perThreadInfos[i].getThread().isCancelled()) {
							// Re-reads saved offsets so the restart resumes from the latest
							// position.
							long[] tempPositions = service.downloadHelper
									.queryPositions(downBean.getId());
							int finishedId = perThreadInfos[i].getThread()
									.getThreadIndex();
							perThreadInfos[finishedId]
									.setErrorCount(perThreadInfos[finishedId]
											.getErrorCount() + 1);
							// More than 10 restarts of one worker stops all workers and throws,
							// which the catch maps to result 2.
							if (perThreadInfos[finishedId].getErrorCount() > 10) {
								for (ThreadInfo threadInfo : perThreadInfos) {
									threadInfo.getThread().setPaused(true);
									threadInfo.getThread().setFinished(true);
								}
								throw new Exception(
										downBean.getId()
												+ "   "
												+ finishedId
												+ " 号线程，"
												+ "错误次数太多了，算了吧，放弃！！等待下轮下载吧!\n"
												+ "引用的下载地址："
												+ perThreadInfos[finishedId]
														.getThread().getUrl()
														.toString());
							}
							// Same range formula as the initial split, applied to the stopped
							// worker's index.
							long startPosition = (finishedId == 0) ? 0
									: (finishedId * avgFileSize) + 1;
							startPosition = (tempPositions[finishedId] >= startPosition) ? tempPositions[finishedId]
									: startPosition;
							long endPosition = (finishedId + 1) * avgFileSize;
							if (endPosition > dataLength) {
								endPosition = dataLength;
							}
							// If nothing is left in the range, the worker is marked done and the
							// remaining workers are rebalanced.
							if (startPosition < endPosition) {
								service.logInfo(downBean.getId()
										+ "   "
										+ finishedId
										+ "号线程，错误次数： "
										+ perThreadInfos[finishedId]
												.getErrorCount()
										+ " 未完成分配的下载任务提前停止，现重新开启，继续下载.."
										+ "\n");
								String downUrl = perThreadInfos[finishedId]
										.getThread().getUrl().toString();
								// Next mirror after the current one, wrapping. indexOfUrl gives 0
								// for an unknown URL, so that case moves to index 1 % length; with
								// a single URL it stays the same.
								String newUrl = mirrorUrls[(indexOfUrl(downUrl,
										mirrorUrls) + 1)
										% mirrorUrls.length];
								// The fastest source recorded by balanceThreads wins, unless this
								// worker was already using it.
								String fastUrl = (String) fastUrlMap.get("url");
								if (fastUrl != null
										&& fastUrl.length() > 0
										&& !downUrl.equals(fastUrl
												.toString())) {
									downUrl = fastUrl.toString();
									String mesString = finishedId
											+ "号线程，使用高速地址...\n";
									service.logInfo(mesString);
								} else {
									downUrl = newUrl;
								}

								service.logInfo(downBean.getId() + "   "
										+ finishedId + "号线程，数据源 " + "\n-> "
										+ downUrl + "\n");
								DownloadThread downloader = new DownloadThread(
										service, downBean, finishedId,
										new URL(downUrl), saveFile,
										startPosition, endPosition,
										startPosition);
								perThreadInfos[finishedId]
										.setThread(downloader);
								service.executor.execute(perThreadInfos[finishedId]
										.getThread());
								// Staggers restarts; each one lengthens the tick by half a second.
								Thread.sleep(500);
							} else {
								perThreadInfos[i].getThread().setCancelled(true);
								balanceThreads(perThreadInfos, fastUrlMap);
							}
						}

					}
					// Finished only when every worker is cancelled; the scan stops at the first
					// one still active.
					for (int i = 0; i < threadCount; i++) {
						if (!perThreadInfos[i].getThread().isCancelled()) {
							isFinish = false;
							break;
						} else {
							isFinish = true;
						}
					}

					if (isFinish) {
						// Records completion; downState 1 is what maps the attempt to result 1
						// after the loop.
						service.downloadHelper.updateLoadFinish(2, downBean.getId());
						downBean.setDownState(1);
						break;
					}

					long xiazai;
					int speed = 0;
					xiazai = fileProgress - lastProgress;
					// On tick 1 lastProgress is still 0, so the delta includes resumed bytes;
					// speed is reported as 0 for that tick.
					if (timeCount != 1) {
						speed = averageSpeed(timeCount, (int) (xiazai), speedSamples);
					}
					if (xiazai == 0) {
						alterProgress++;
						// After 20 ticks with no new bytes, every worker is paused and marked
						// finished. On the next ticks the early-stop branch restarts them on
						// another source, each counting one error.
						if (alterProgress >= 20) {
							for (int i = 0; i < perThreadInfos.length; i++) {
								Thread.sleep(100);
								if (perThreadInfos[i] != null) {
									perThreadInfos[i].getThread().setPaused(
											true);
									perThreadInfos[i].getThread().setFinished(
											true);
								}
							}
							alterProgress = 0;
							speedSamples.clear();
							fastUrlMap.clear();
							service.logInfo(downBean.getId()
									+ ": 等了 20秒了，还是没有数据，暂停之前的下载，重新开启");
						}
					} else {
						alterProgress = 0;
					}
					// Stored on the DownBean and pushed to the listener every tick.
					downBean.setProgress(fileProgress);
					downBean.setDownloadSpeed(speed);

					if (service.listener != null) {
						service.listener.onProgress(downBean, speed,
								(int) fileProgress, dataLength);
					}
					Thread.sleep(1000);
					lastProgress = fileProgress;
				}
				service.logInfo(downBean.getId() + ": " + "消耗了：" + timeCount
						+ "秒");
				// The loop ends only on finish or cancel; a cancel pauses the workers so they stop
				// writing, and the result becomes 4.
				if (downBean.getDownState() == 1) {
					result = 1;
					if (service.listener != null) {
						service.listener.onProgress(downBean, 0, dataLength,
								dataLength);
					}
				} else if (slot.isCancelDown()) {
					result = 4;

					for (ThreadInfo threadInfo : perThreadInfos) {
						DownloadThread dt = threadInfo.getThread();
						dt.setPaused(true);
						dt.setFinished(true);
					}
				}
			} else {
				// A 404 overwrites the thread count with failure code 1, as the extension check
				// does.
				if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
					downBean.setThreadCount(1);
				}
				throw new Exception(downBean.getId() + ": " + "请求地址："
						+ downBean.getLink() + "\n" + "返回状态码：" + responseCode
						+ "数据长度：" + urlConnection.getContentLength());
			}
		} catch (Exception e) {
			// Every exception, including the ones thrown deliberately above, becomes result 2,
			// which startDownload may retry.
			service.logError(e);
			result = 2;
		} finally {
			// Only the probe connection is closed; the workers keep their own connections.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return result;
	}

	/**
	 * 计算平均速度 以20s内的数据数据为样本,
	 * 
	 * @param timeCount
	 * @param line
	 * @param speedSamples2
	 * @return
	 */
	private synchronized int averageSpeed(int timeCount, int line,
			Map speedSamples2) {
		// Averages up to the 10 most recent ring slots counting back from timeCount % 20, with
		// absent slots counted as 0. Example: at tick 25 the slots 5,4,…,0,19,18,17,16 are summed
		// and divided by 10. Early on, the map size limits how many slots are used.
		long key = 0;
		int downLoadSpeed = 0;
		try {
			speedSamples2.put(String.valueOf(timeCount % 20), line);
			int total = speedSamples2.size();
			int backTime = 0;
			int tempLine = 0;
			while (total > 0 && backTime < 10) {
				key = (timeCount - backTime) % 20;
				Integer queryLine = (Integer) speedSamples2.get(String
						.valueOf(key));
				if (queryLine == null) {
					queryLine = 0;
					service.logInfo("************  ahahaahahahahahahah  ****************");
				}
				tempLine += queryLine.intValue();
				total--;
				backTime++;
			}
			// Guards the division, although the put above always leaves at least one entry.
			if (backTime == 0) {
				backTime = 1;
			}
			downLoadSpeed = tempLine / backTime;
		} catch (Exception e) {
			service.logInfo("出错的key = " + key);
			service.logError(e);
		}
		return downLoadSpeed;
	}

	/**
	 * 寻找某个数组中，某个元素所在的下标
	 * 
	 * @param url
	 * @param mirrorUrls
	 * @return
	 */
	private int indexOfUrl(String url, String[] mirrorUrls) {
		// Returns the last matching index, or 0 when the URL is not found.
		int index = 0;
		for (int i = 0; i < mirrorUrls.length; i++) {
			if (url.equals(mirrorUrls[i])) {
				index = i;
			}
		}
		return index;
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		service.logInfo(slot.getId() + " 号下载空间，下载开始下载，重复次数为：" + retryCount);
		// Each recursive call starts a full new attempt, so a long retry chain deepens the stack.
		int reponseCode = tryDownload(retryCount);
		DownBean downBean = slot.getDownBean();
		switch (reponseCode) {
		case 1:
			service.logInfo(slot.getId() + " 号下载空间，下载元素："
					+ downBean.getId() + " 完成,正在进行md5验证...");
			// MD5 is checked after a complete download. On failure the thread count is set to 2 as
			// the failure code given to onFailed.
			if (verifyFile(downBean, downBean.getSaveFile())) {
				service.logInfo(slot.getId() + " 号下载空间，下载元素："
						+ downBean.getId() + " 完成，验证成功");
				service.downloadHelper.clearRecord(downBean.getId());
				slot.setDownBean(null);
				slot.setRunning(false);
				if (service.listener != null) {
					service.listener.onFinished(downBean);
				}
			} else {
				service.downloadHelper.clearRecord(downBean.getId());
				service.logInfo(slot.getId() + " 号下载空间，下载元素："
						+ downBean.getId() + " 完成，md5验证失败");
				slot.setDownBean(null);
				slot.setRunning(false);
				if (service.listener != null) {
					downBean.setThreadCount(2);
					service.listener.onFailed(downBean, downBean
							.getThreadCount());
				}
			}
			break;
		case 4:
			slot.setRunning(false);
			if (service.listener != null) {
				// State 7 reports a cancelled slot, the same value run() uses for a cancel before
				// start.
				service.listener.onStateChanged(slot, 7);
			}
			slot.setDownBean(null);
			break;
		case 6:
			// Result 6 means the local file already matched, so only the record is cleared before
			// reporting success.
			service.downloadHelper.clearRecord(downBean.getId());
			slot.setDownBean(null);
			slot.setRunning(false);
			service.logInfo(slot.getId() + " 号下载空间，下载元素："
					+ downBean.getId() + " 完成，验证成功");
			if (service.listener != null) {
				service.listener.onFinished(downBean);
			}
			break;
		default:// 下载错误
			// Results 0 and 2 both land here. While online, up to four attempts in total are made;
			// offline, the task waits 3 s per try.
			if (NetUtil.isNetworkAvailable(service)) {
				retryCount++;
				String msg = "下载错误类为：" + slot.getDownBean().getThreadCount()
						+ " 重复下载次数为: " + retryCount + "  资源id： "
						+ slot.getDownBean().getId();
				service.logInfo(msg);
				if (retryCount < 4) {
					startDownload();
				} else {
					// 下载线程队列初始化
					slot.setDownBean(null);
					slot.setRunning(false);
					if (service.listener != null) {
						service.listener.onFailed(downBean, downBean
								.getThreadCount());
					}
					// The failure message is shown through the service handler.
					service.handler.post(new ToastTask(this, msg));
					service.logInfo(msg);
				}
			} else {
				errorCount++;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
				if (errorCount < 100) {
					startDownload();
				} else {
					// 下载线程队列初始化
					slot.setDownBean(null);
					slot.setRunning(false);
					if (service.listener != null) {
						service.listener.onFailed(downBean, downBean
								.getThreadCount());
					}
				}
			}
			break;
		}

	}

	/**
	 * 请求服务器，获取完全匹配Md5
	 * 
	 * @param downBean
	 * @param url
	 */
	private void fetchServerMd5(final DownBean downBean, String url) {
		// Only starts a background request when no non-empty hash is cached for this id.
		String serverMD5 = (String) md5Map.get(downBean.getId());
		service.logInfo(downBean.getId() + ":  " + "获取服务端md5");
		if (serverMD5 == null || serverMD5.equals("")) {
			Md5RequestTask md5Request = new Md5RequestTask(this, downBean, url);
			service.executor.execute(md5Request);
		} else {
			service.logInfo("md5 已经有了,别在找阿明了");
		}
	}

	/**
	 * 平衡下载线程
	 * 
	 * @param perThreadInfos
	 *            下载线程数组
	 * @param fastUrlMap
	 *            记录高速地址
	 */
	private void balanceThreads(ThreadInfo[] perThreadInfos, Map fastUrlMap) {
		// Takes the worker with the most downloaded bytes as fastest and records its URL. Any
		// worker below 60% of that count on a different URL is paused and marked finished, and the
		// poll loop then restarts it, preferring the fast URL.
		DownloadThread[] downLoadThreads = new DownloadThread[perThreadInfos.length];
		for (int i = 0; i < perThreadInfos.length; i++) {
			downLoadThreads[i] = perThreadInfos[i].getThread();
		}
		long[] downLoadHandlers = new long[downLoadThreads.length];
		for (int i = 0; i < downLoadThreads.length; i++) {
			downLoadHandlers[i] = downLoadThreads[i].getDownloadedBytes();
		}
		long[] fastestLength = findFastest(downLoadHandlers);
		service.logInfo(fastestLength[1] + " 号下载最快，下载数据为："
				+ fastestLength[0] + "  数据源："
				+ perThreadInfos[(int) fastestLength[1]].getThread().getUrl());
		int fastNum = (int) fastestLength[1];
		fastUrlMap.put("url", downLoadThreads[fastNum].getUrl().toString());
		for (int i = 0; i < downLoadHandlers.length; i++) {
			// E.g. fastest 1,000,000 bytes gives a threshold of 600,000, so a worker at 500,000 on
			// another mirror is stopped.
			double temLine = 0.6 * (double) fastestLength[0];
			if (temLine > (double) downLoadHandlers[i]) {
				if (downLoadThreads[i].getUrl().toString().equals(
						downLoadThreads[fastNum].getUrl().toString())) {
					service.logInfo(i + "虽然下载不及格,但已经使用高速地址，无需暂停重启\n");
				} else {
					downLoadThreads[i].setPaused(true);
					downLoadThreads[i].setFinished(true);
					service.logInfo(i + " 号，下载速度不及格，暂停");
				}
			} else {
				String mesString = fastNum + " 号线程已经完成任务， " + i + "号线程下载速度及格，无需转用地址 \n";
				service.logInfo(mesString);
			}
		}

	}

	/**
	 * 检验文件
	 * 
	 * @param downBean
	 * @param saveFile
	 * @return
	 */
	private boolean verifyFile(DownBean downBean, File saveFile) {
		// The local MD5 is lowercased before comparing, but the server value is used as stored. A
		// server hash that mismatches fails even for an apk.
		String serverMD5 = (String) md5Map.get(downBean.getId());
		String fileMD5 = Md5Util.fileMd5(saveFile.getAbsolutePath());
		downBean.setLocalMd5(fileMD5);
		downBean.setServerMd5(serverMD5);
		service.logInfo(downBean.getId() + ": " + "serverMd5 = " + serverMD5
				+ "\n" + "fileMd5 = " + fileMD5);
		if (serverMD5 != null && fileMD5 != null && fileMD5.toLowerCase().equals(serverMD5)) {
			return true;
		} else {
			String log = "该文件：" + saveFile.getAbsolutePath()
					+ "\n,无法获取服务端，md5值仅做简单 apk验证";
			service.logInfo(log);
			// Only a missing server hash allows the .apk package-parse fallback.
			if (serverMD5 == null) {
				if (downBean.getPostfix().equals(".apk")) {
					return verifyApkFile(saveFile);
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	}

	/**
	 * 简单验证，检验Apk文件的有效性
	 * 
	 * @param saveFile
	 * @return boolean
	 */
	private boolean verifyApkFile(File saveFile) {
		PackageManager pkm = service.getPackageManager();
		try {
			// A non-null PackageInfo means the platform could parse the archive; a null result or
			// an exception returns false.
			PackageInfo packageInfo = pkm.getPackageArchiveInfo(saveFile
					.getAbsolutePath(),
					PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {

				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			service.logError(e);
			return false;
		}
	}

	/**
	 * 寻找最大的数据是哪个的
	 * 
	 * @param downLoadHandlers
	 * @return
	 */
	private long[] findFastest(long[] downLoadHandlers) {
		// Returns {bytes, index}. Ties keep the lower index, and all-zero input yields {0, 0}, so
		// thread 0 counts as fastest.
		long[] fastLength = new long[2];
		for (int i = 0; i < downLoadHandlers.length; i++) {
			if (fastLength[0] < downLoadHandlers[i]) {
				fastLength[0] = downLoadHandlers[i];
				fastLength[1] = i;
			}
		}
		return fastLength;
	}

	/**
	 * 根据的到的长地址，得到即将下载的所有地址
	 * 
	 * @param longUrl
	 * @return
	 */
	private String[] buildMirrorUrls(String longUrl) {
		String[] basicUrls = null;
		// A URL marked golden keeps its single source and is not spread across mirrors.
		boolean isGolden = isGoldenEggUrl(longUrl);
		if (!isGolden) {
			basicUrls = service.mirrorUrls;
			String[] realUrls = new String[basicUrls.length];
			int sz = longUrl.indexOf("/", 10);
			String data = longUrl.substring(sz, longUrl.length());
			int index = 0;
			for (int i = 0; i < realUrls.length; i++) {
				realUrls[i] = basicUrls[i].toString().trim() + data;
				if (realUrls[i].equals(longUrl)) {
					index = i;
				}
			}
			// The mirror that rebuilds longUrl exactly is swapped to index 0; with no match the
			// order is unchanged.
			if (index != 0) {
				String temp = realUrls[index];
				realUrls[index] = realUrls[0];
				realUrls[0] = temp;
			}
			return realUrls;
		} else {
			return new String[] { longUrl };
		}
	}

	/**
	 * 确定下载线程数
	 * 
	 * @param dataLength
	 * @return
	 */
	private int chooseThreadCount(int dataLength) {
		// Uses whole megabytes by integer division: under 1 → 1 thread, 1–8 → 3, 9 or 10 → 1, over
		// 10 → 5. E.g. 5,242,880 bytes is 5 MB, giving 3.
		int mbsize = dataLength / 1024 / 1024;
		int count = 1;
		if (1 <= mbsize) {
			count = 1;
			if (9 > mbsize) {
				count = 3;
			} else if (mbsize > 10) {
				count = 5;
			}
		}
		return count;
	}

	/**
	 * 请求服务器，获取Md5
	 * 
	 * @param downBean
	 * @param serverUrl
	 * @return
	 */
	final boolean requestServerMd5(DownBean downBean, String serverUrl) {
		// Retries only when an exception is thrown. A parsed reply whose status is not 1 stores
		// null and stops at once; the call blocks on the network.
		for (int i = 0; i < 5; i++) {
			try {
				String[] name = new String[] { "id", "url" };
				String[] value = new String[] { downBean.getId(), serverUrl };
				String servertReply = HttpUtil.getInstance().postForm(
						"http://files.example/md5.php", name, value);
				JSONObject joData = new JSONObject(servertReply);
				service.logInfo(downBean.getId() + ":  " + "获取服务端md5,结果："
						+ servertReply);
				if (joData.getInt("status") == 1) {
					String serverMD5 = joData.getJSONObject("data").getString(
							"md5");
					md5Map.put(downBean.getId(), serverMD5);
					return true;
				} else {
					md5Map.put(downBean.getId(), null);
					return false;
				}
			} catch (Exception e) {
				service.logError(e);
				continue;
			}
		}
		return false;
	}

	/**
	 * 得到地址是否为金蛋资源地址
	 * 
	 * @param goldenUrl
	 * @return
	 */
	private boolean isGoldenEggUrl(String goldenUrl) {
		int sz = goldenUrl.indexOf("apkegg");
		boolean isGolden;
		if (sz == 7) {
			service.logInfo("下载地址类型为 （金蛋）： " + goldenUrl);
			isGolden = true;
		} else {
			service.logInfo("下载地址类型为 （正常资源）： " + goldenUrl);
			isGolden = false;
		}
		return isGolden;
	}

	@Override
	public void run() {
		// onStart is only sent for a nonzero golden-eggs state. A cancel seen before starting
		// reports state 7 and frees the slot without any network work.
		if (slot.getDownBean().getGoldenEggsState() != 0 && service.listener != null) {
			// 资源类型
			service.listener.onStart(slot);
		}
		if (slot.isCancelDown()) {
			// 下载开始之前，发现取消下载设置，直接返回
			if (service.listener != null) {
				service.listener.onStateChanged(slot,
						7);
			}
			slot.setRunning(false);
			slot.setDownBean(null);
		} else {
			startDownload();
			slot.setRunning(false);
		}
	}
}
