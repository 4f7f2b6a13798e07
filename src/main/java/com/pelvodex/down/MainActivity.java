package com.pelvodex.down;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garteza.zsezzjbrm7.R;
import com.pelvodex.bean.DownBean;
import com.pelvodex.service.DownService;
import com.pelvodex.util.Logger;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MainActivity extends Activity {

	private Button cancelButton;
	private final int state = 1;
	// Member fields
	private Button downloadButton = null;
	// 下载地址和标题
	EditText linkInput = null;
	EditText titleInput = null;

	// 服务
	DownService downService = null;
	// 进度、大小和速度
	TextView progressText = null;

	TextView logText = null;
	// 下载进度
	ProgressBar progressBar = null;

	// log
	StringBuilder logBuilder = new StringBuilder();

	DownBean currentItem = null;

	Handler handler = new MainHandler(this);

	/**
	 * Returns an empty string for zero or negative sizes. Bytes are divided by 1024 once for KB,
	 * and again only when the KB value exceeds 1024. For example, 1536 gives "1.5K" and 3145728
	 * gives "3.00M".
	 */
	public static String formatSize(double input_size) {
		double size = input_size;
		String result = "";
		if (size > 0) {
			// The "#.0" pattern has no digit before the point, so values under 1 KB format as
			// ".5K" rather than "0.5K".
			DecimalFormat df = new DecimalFormat("#.0");
			double data = size / 1024; // 这个值必定是KB
			if (data > 1024) {// 如果data大于1024必定换成MB单位
				DecimalFormat df2 = new DecimalFormat("#.00");
				result = df2.format(new BigDecimal(data / 1024)) + "M";
			} else {
				result = df.format(new BigDecimal(data)) + "K";
			}
		}
		return result;
	}

	/**
	 * Call this only after the service connection has assigned downService; before that the field
	 * is null and this call throws.
	 */
	final void registerListener() {
		downService.setListener(new ScreenDownloadListener(this));
	}

	private void sendMessage(int state) {
		Message msg = handler.obtainMessage();
		msg.what = state;
		handler.sendMessage(msg);
	}

	private void logMessage(String info) {
		Logger.info(getClass().toString(), info);
	}

	/**
	 * The service is both started and bound, so it keeps running after this activity unbinds.
	 * BIND_AUTO_CREATE creates it if the start has not yet done so.
	 */
	private void startDownService() {
		Intent startIntent = new Intent(this, DownService.class);
		startService(startIntent);
		bindService(startIntent, new DownServiceConnection(this), BIND_AUTO_CREATE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cheats);
		// 取消全部下载
		cancelButton = (Button) findViewById(R.id.title_new_devices);
		titleInput = (EditText) findViewById(R.id.title_paired_devices);
		// 下载地址
		linkInput = (EditText) findViewById(R.id.paired_devices);

		downloadButton = (Button) findViewById(R.id.new_devices);
		progressBar = (ProgressBar) findViewById(R.id.button_scan);
		progressText = (TextView) findViewById(R.id.rom_gripper);
		logText = (TextView) findViewById(R.id.emulator);

		startDownService();
		downloadButton.setOnClickListener(new DownloadButtonListener(this));
		cancelButton.setOnClickListener(new CancelButtonListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cheats, menu);
		return true;
	}

	@Override
	protected void onDestroy() {

		// A screen that the user leaves with no download queued or running kills the whole process,
		// the started DownService with it, before super.onDestroy runs. A rotation, or a download
		// still queued or running, leaves the process and the service alive.
		if (isFinishing() && (downService == null || !downService.hasPendingWork()))
			android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

}
