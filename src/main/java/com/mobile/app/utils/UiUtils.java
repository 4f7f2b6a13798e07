/*
 * Static helpers for the SDK's UI and network work. They resolve resource ids by name through the
 * app's R classes, convert drawables to bitmaps and scale them to the screen, and fetch images
 * over a URL connection. They also post a one-field form and show toasts through
 * GEInstance.uiHandler. The methods are independent of each other, and caught failures are logged
 * and turned into a null, 0 or "Null" result.
 */
package com.mobile.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;

import com.mobile.app.main.GEInstance;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * UI相关操作类
 */
public class UiUtils {
	// 获取ResourceId
	public static int getResourceId(Context context, String type, String name) {
		// Uses the same reflective lookup as DownloadTask's version, e.g. type "id" and name
		// "genotidownTitle". It reads the static int field from R$type, and any failure to find
		// the class or field returns 0.
		int rid = 0;
		Field field = null;
		try {
			field = Class.forName(context.getPackageName() + ".R$" + type)
					.getField(name);
		} catch (Exception e) {
			e.printStackTrace();
			return rid;
		}
		try {
			rid = Integer.parseInt((field.get(field.getName())).toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return rid;
	}

	// 转换Bitmap
	public static Bitmap toBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		// A BitmapDrawable's own bitmap is returned as is. A NinePatchDrawable is drawn into a new
		// bitmap at its intrinsic size, with alpha only when it is not opaque. Any other drawable
		// type gives null.
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else if (drawable instanceof NinePatchDrawable) {
			bitmap = Bitmap
					.createBitmap(
							drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight(),
							drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
									: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}

	// 下载Bitmap
	public static Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;

		URL imageUrl = null;
		InputStream inputStream = null;
		try {
			imageUrl = new URL(url);
			URLConnection conn = imageUrl.openConnection();
			// Waits up to 30 s to connect and 50 s per read. Any exception, or data the decoder
			// cannot read, leaves the result null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(50000);
			conn.connect();
			inputStream = conn.getInputStream();
			// 解码为bitmap对象
			bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	// 生成Drawable
	public static Drawable scaleDrawable(Context context, Drawable drawable,
			int width, int higth) {
		// 计算缩放比例，以480为基准缩放
		int screenwidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenhigth = context.getResources().getDisplayMetrics().heightPixels;
		// The scale is the shorter screen side over 480, so a 720x1280 screen gives 1.5.
		float scalerate;
		if (screenwidth < screenhigth) {
			// 以480*480缩放，竖屏
			scalerate = screenwidth / 480f;
		} else {
			// 以480*480缩放，横屏
			scalerate = screenhigth / 480f;
		}
		Bitmap source = toBitmap(drawable);
		// 计算图片尺寸
		int bitwidth = source.getWidth();
		int bithigth = source.getHeight();
		// 生成缩放比例
		Matrix matrix = new Matrix();
		// The target size is the requested size times that scale, e.g. width 100 at 1.5 gives 150
		// px, so a 50 px wide source gets an x factor of 3. Width and height are scaled
		// separately, so the aspect ratio can change.
		matrix.postScale(width * scalerate / bitwidth,
				(higth * scalerate) / bithigth);
		// 生成资源图片
		source = Bitmap.createBitmap(source, 0, 0, bitwidth, bithigth, matrix,
				true);
		return new BitmapDrawable(source);
	}

	// 生成Drawable
	public static Drawable toDrawable(Bitmap bitmap) {
		return new BitmapDrawable(bitmap);
	}

	// postForm
	public static String postForm(String url, String paramFirst,
			String paramSecond) {
		// 非空检测
		paramFirst = paramFirst == null ? "" : paramFirst;
		// Sends one pair, with paramFirst as the name and paramSecond as the value, after turning
		// nulls into empty strings.
		paramSecond = paramSecond == null ? "" : paramSecond;
		// 生成post
		HttpPost request = new HttpPost(url);
		// 添加参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(paramFirst, paramSecond));
		try {
			request.setEntity(new UrlEncodedFormEntity(params,
					HTTP.ISO_8859_1));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
			Log.e("GEInstance:", "postJson:UnsupportedEncodingException");
			return "Null";
		}
		// 提交post
		org.apache.http.HttpResponse response;
		try {
			// Runs synchronously on a fresh client and blocks until the response arrives.
			response = new DefaultHttpClient().execute(request);
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			Log.e("GEInstance:", "postJson:ClientProtocolException");
			return "Null";
		} catch (IOException e1) {
			e1.printStackTrace();
			Log.e("GEInstance:", "postJson:IOException");
			return "Null";
		}
		// 处理返回信息
		String result = "Null";
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			try {
				result = EntityUtils.toString(response.getEntity());
			} catch (ParseException e) {
				e.printStackTrace();
				Log.e("GEInstance:", "postJson:ParseException");
				return "Null";
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("GEInstance:", "postJson:IOException");
				return "Null";
			}
		}
		return result;
	}

	// 异步显示Toast
	public static void showToastAsync(Context context, String message) {
		// Posts to GEInstance.uiHandler, so code on a background thread can ask for a toast shown
		// on that handler's thread.
		GEInstance.uiHandler.post(new ToastRunnable(context, message));
	}

	// 下载Drawable
	public static Drawable downloadDrawable(String url) {
		Drawable drawable = null;
		try {
			URL imageUrl = new URL(url);
			URLConnection conn = imageUrl.openConnection();
			// Uses the same timeouts as downloadBitmap. The stream is decoded by
			// Drawable.createFromStream, and the caught exceptions leave the result null.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(50000);
			conn.connect();
			InputStream inputStream = conn.getInputStream();
			drawable = Drawable.createFromStream(inputStream, "Null");
			inputStream.close();
		} catch (IllegalStateException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return drawable;
	}
}
