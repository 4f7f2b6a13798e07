/*
 * Builds a DownBean from the typed link and title, saving to StoragePaths.downloadDir as title
 * plus ".apk", remembers it as currentItem and enqueues it in the bound service.
 */
package com.pelvodex.down;

import android.view.View;

import com.pelvodex.bean.DownBean;
import com.pelvodex.util.StoragePaths;

// 按输入的地址和标题开始下载
class DownloadButtonListener implements View.OnClickListener {
	final MainActivity activity;

	DownloadButtonListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String link = activity.linkInput.getText().toString().trim();
		DownBean down = new DownBean();
		// 同一地址同一id，停止后再下载可以续传
		down.setId(String.valueOf(link.hashCode()));
		down.setTitle(activity.titleInput.getText().toString().trim());
		down.setLink(link);
		down.setSavePath(StoragePaths.downloadDir);
		down.setPostfix(".apk");
		down.setSaveFileName(down.getTitle() + down.getPostfix());
		activity.currentItem = down;
		activity.downService.enqueue(down);
	}
}
