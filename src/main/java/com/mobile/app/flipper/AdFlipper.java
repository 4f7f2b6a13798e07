/*
 * Shows a banner that cycles through ads inside a caller-supplied container. The constructor
 * builds the ViewFlipper with its colours, click and long-click listeners, a ten-second interval
 * and one of four animation pairs. doInBackground fetches the admini endpoint with the given
 * offset. onPostExecute then starts AdViewLoader on a plain thread to parse the reply. The loader
 * sends each finished view to FlipHandler, which attaches it to the flipper. The helper classes
 * read this object's package-private fields (context, colours, flipper, container and the response
 * text) directly.
 */
package com.mobile.app.flipper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.UiUtils;
import com.mobile.app.utils.VersionToastListener;

public class AdFlipper extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Written in doInBackground. Read by AdViewLoader on another thread, which is only started
	 * after that write, from onPostExecute.
	 */
	String responseJson = "";
	LinearLayout container;
	Context context;
	private int offset;
	ViewFlipper flipper;
	int backgroundColor;
	private int animationType;// 进入、推出动画；0为上下推出，1为左右滑出，2为淡入淡出，3为伸缩滑出
	int textColor;
	/**
	 * The handler is created during field initialisation, so it binds to the looper of the thread
	 * that constructs AdFlipper. Constructing on the UI thread makes FlipHandler's view changes
	 * run there.
	 */
	Handler handler = new FlipHandler(this);

	public AdFlipper(Context context, int offset, int animationType,
			LinearLayout container, int backgroundColor, int textColor) {
		this.context = context;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;

		// A negative offset is clamped to 0; for example, -3 becomes 0.
		if (offset < 0)
			this.offset = 0;
		else
			this.offset = offset;

		this.container = container;
		this.flipper = new ViewFlipper(context);

		flipper.setBackgroundColor(backgroundColor);
		flipper.setOnClickListener(new AdClickListener(this));
		flipper.setOnLongClickListener(new VersionToastListener(context));
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Each ad stays on screen for 10 * 1000 ms, which is ten seconds.
		flipper.setFlipInterval(10 * 1000);

		// 设置动画
		this.animationType = animationType;
		// Uses the same mapping as setAnimationType. Any value outside 0 to 3 gets the type 0
		// up-in/up-out pair.
		switch (animationType) {
		case 0:
			// 上下推出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geupin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geupout")));
			break;
		case 1:
			// 左右滑出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geleftin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geleftout")));
			break;
		case 2:
			// 淡入淡出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_out));
			break;
		case 3:
			// 伸缩滑出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "gespacein")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "gespaceout")));
			break;
		default:
			// 默认上下推出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geupin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geupout")));
			break;
		}

		// Flipping starts before any children exist. FlipHandler calls startFlipping again after
		// each view is added.
		flipper.startFlipping();

	}

	void logDebug(String message) {
		if (GEInstance.isOpenTest)
			Log.e(this.getClass()
					.toString()
					.substring(
							this.getClass().toString().lastIndexOf(".") + 1,
							this.getClass().toString().length()), message);
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		// 连接网络
		String serverUrl = AdConfig.serverUrl
				+ "admini.php?"
				+ "offset=" + offset + AdConfig.queryParams;
		
		responseJson = UiUtils.postForm(serverUrl, null, null);

		// Always returns true, so the loader runs even when the reply is "Null" or empty.
		// AdViewLoader filters those cases itself.
		return true;
	}

	/**
	 * 动画类型设置
	 * 
	 * @param animationType
	 *            进入、推出动画；0为上下推出，1为左右滑出，2为淡入淡出，3为伸缩滑出
	 */
	public void setAnimationType(int animationType) {
		this.animationType = animationType;
		// Replaces both animations at once. Unknown types fall back to the type 0 pair, as in the
		// constructor.
		switch (animationType) {
		case 0:
			// 上下推出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geupin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geupout")));
			break;
		case 1:
			// 左右滑出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geleftin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geleftout")));
			break;
		case 2:
			// 淡入淡出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					android.R.anim.fade_out));
			break;
		case 3:
			// 伸缩滑出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "gespacein")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "gespaceout")));
			break;
		default:
			// 默认上下推出动画
			flipper.setInAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geupin")));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context,
					UiUtils.getResourceId(context, "anim", "geupout")));
			break;
		}
	}

	/**
	 * 解析广告数据并生成广告视图
	 */
	private Runnable loaderTask = new AdViewLoader(this);


	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			// Parsing runs on its own thread because it downloads an icon per ad. The empty
			// flipper is attached now, and its children arrive later through the handler.
			Thread thread = new Thread(loaderTask);
			thread.start();
			container.addView(flipper);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * 广告文字颜色
	 */
	public void setTextColor(int color) {
		// Only affects text views built after this call, because AdViewLoader reads textColor when
		// it creates each TextView.
		this.textColor = color;
	}

	/**
	 * 广告背景色
	 */
	public void setBackgroundColor(int color) {
		// Recolours the flipper, and the container when one is set. Text views that already exist
		// keep the colour they were built with.
		this.backgroundColor = color;
		this.flipper.setBackgroundColor(color);
		if (container != null)
			container.setBackgroundColor(color);
	}

	/**
	 * 展示或隐藏广告 ,参数View.INVISIBLE为隐藏, View.VISIBLE为显示
	 * @param visibility
	 */
	public void setVisibility(int visibility) {
		// Acts on the container, so hiding it also hides the flipper inside it.
		container.setVisibility(visibility);
	}

}
