/*
 * Activity that either shows one pushed app's details in a dialog or, when GEInstance.isOpenList
 * is set, hands off to the list ad. In the detail path, onCreate reads the app fields from the
 * launching intent's extras, shows a bare progress bar and starts a DetailImageTask.
 * showSingleScreen2 builds the dialog from those fields and whatever imageBitmaps and iconBitmap
 * hold. The dialog's button starts a NotifyDownloadTask, and dismissing the dialog finishes the
 * activity. Layout and view ids are resolved by name through reflection on the host package's R
 * classes.
 */
package com.mobile.app.adpush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.UiUtils;
import com.mobile.app.utils.VersionToastListener;

import java.lang.reflect.Field;

public class GELaunchNotify extends Activity
{

    private AlertDialog dialog = null;
    private String softVersion, softSize, softIntro, imageType;
    /**
     * These fields are package-visible so NotifyClickListener can read them when it builds the
     * download task.
     */
    String softName, softComment, softUrl, packageName, iconUrl;
    /**
     * Two detail image urls; imageBitmaps takes its size from this array, so both arrays have
     * length 2.
     */
    String[] imageUrls = new String[2];
    int softId;
    Bitmap[] imageBitmaps = new Bitmap[imageUrls.length];
    /**
     * When this is null, the dialog falls back to AdConfig.downloadIcon.
     */
    Bitmap iconBitmap;

    /**
     * Looks up a resource id by reflecting on the host app's R class. For example, type "layout"
     * and name "geinfoscreen" read the static field geinfoscreen of the package's R$layout. The
     * field is static, so the object passed to get is ignored and the value is parsed from its
     * string form. Returns 0 when the class or field is missing or the value cannot be read.
     */
    private int getResourceId(Context pActivity, String pType, String pName) {
	int resId = 0;
	Class<?> classType = null;
	try {
	    classType = Class.forName(pActivity.getPackageName() + ".R$" + pType);
	} catch (ClassNotFoundException e) {
	    e.printStackTrace();
	    return resId;
	}
	Field field = null;
	try {
	    field = classType.getField(pName);
	} catch (SecurityException e) {
	    e.printStackTrace();
	    return resId;
	} catch (NoSuchFieldException e) {
	    e.printStackTrace();
	    return resId;
	}
	try {
	    resId = Integer.parseInt(field.get(field.getName()).toString());
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	} catch (IllegalArgumentException e) {
	    e.printStackTrace();
	} catch (IllegalAccessException e) {
	    e.printStackTrace();
	}
	return resId;
    }

    /**
     * Logs at error level only when GEInstance.isOpenTest is set, using the class name after its
     * last dot as the tag.
     */
    private void logDebug(String debug) {
	if (GEInstance.isOpenTest) {
	    Log.e(GELaunchNotify.this.getClass().toString().substring(GELaunchNotify.this.getClass().toString().lastIndexOf(".") + 1, GELaunchNotify.this.getClass().toString().length()),
		    debug);
	}
    }

    // 显示应用详情对话框
    public void showSingleScreen2() {
	logDebug("showSingleScreen()");

	View view = View.inflate(GELaunchNotify.this, getResourceId(GELaunchNotify.this, "layout", "geinfoscreen"), null);
	ImageView icon = (ImageView) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoScreenIcon"));
	TextView name = (TextView) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoScreenName"));

	TextView sizeView = (TextView) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoScreenSize"));
	Button button = (Button) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoScreenButton"));

	TextView title = (TextView) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoScreenTitle"));
	TextView description = (TextView) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoScreenDescription"));

	logDebug("imageType=" + imageType);
	ImageView imageView1 = null, imageView2 = null;
	// imageType "1" selects the horizontal pair of views and "2" the vertical pair.
	if ("1".equals(imageType)) {// 横图
	    imageView1 = (ImageView) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoHorizontalImage1"));
	    imageView2 = (ImageView) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoHorizontalImage2"));

	} else if ("2".equals(imageType)) {// 竖图
	    imageView1 = (ImageView) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoVerticalImage1"));
	    imageView2 = (ImageView) view.findViewById(getResourceId(GELaunchNotify.this, "id", "geInfoVerticalImage2"));
	}

	// 其他图片类型不显示图片
	if (imageView1 != null) {
	    imageView1.setVisibility(View.VISIBLE);
	    imageView2.setVisibility(View.VISIBLE);
	}

	// Each view prefers its own bitmap and falls back to the other one. With only imageBitmaps[1]
	// loaded, both views show it; with neither, both keep their layout backgrounds.
	if (imageBitmaps != null && imageView1 != null) {
	    if (imageBitmaps[0] != null && imageView1 != null) {
		imageView1.setBackgroundDrawable(UiUtils.toDrawable(imageBitmaps[0]));
	    } else {
		if (imageBitmaps[1] != null) {
		    imageView1.setBackgroundDrawable(UiUtils.toDrawable(imageBitmaps[1]));
		}
	    }

	    if (imageBitmaps[1] != null && imageView2 != null) {
		imageView2.setBackgroundDrawable(UiUtils.toDrawable(imageBitmaps[1]));
	    } else {
		if (imageBitmaps[0] != null) {
		    imageView2.setBackgroundDrawable(UiUtils.toDrawable(imageBitmaps[0]));
		}
	    }

	}

	if (iconBitmap == null) {
	    icon.setBackgroundDrawable(getResources().getDrawable(AdConfig.downloadIcon));
	} else {
	    icon.setImageBitmap(iconBitmap);
	}

	icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
	// For example, softName "Foo" with softVersion "1.2" shows "Foo V1.2", and softSize gets an
	// "M" suffix.
	name.setText(softName + " V" + softVersion);
	name.setOnLongClickListener(new VersionToastListener(this));
	sizeView.setText(softSize + "M");
	title.setText(softComment);
	description.setText(softIntro);
	dialog = new AlertDialog.Builder(GELaunchNotify.this).create();
	dialog.setView(view, 0, 0, 0, 0);
	dialog.show();

	// The dismiss listener finishes this activity, so closing the dialog in any way also closes
	// the activity.
	dialog.setOnDismissListener(new NotifyDismissListener(GELaunchNotify.this));

	// The button passes iconBitmap, which may be null, on to the download task.
	button.setOnClickListener(new NotifyClickListener(GELaunchNotify.this, iconBitmap));
    }

    /**
     * This override and the lifecycle overrides below only call through to Activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// The title feature must be requested before setContentView, so this call comes first.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	// A bare ProgressBar fills the screen until the dialog is shown.
	setContentView(new ProgressBar(GELaunchNotify.this));

	boolean isOpenList = GEInstance.isOpenList;

	if (!isOpenList) {
	    Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();

	    iconUrl = bundle.getString("iconUrl");// 获取图标路径
	    softName = bundle.getString("softName");// 获取应用名称
	    softComment = bundle.getString("softComm"); // 获取应用描述
	    softUrl = bundle.getString("softUrl");// 获取应用地址
	    packageName = bundle.getString("packageName");// 应用包名
	    // softID is read with getIntExtra and defaults to 0 when absent; the other fields come
	    // from the extras bundle.
	    softId = intent.getIntExtra("softID", 0);// 获取应用ID
	    softVersion = bundle.getString("softVersion");
	    softSize = bundle.getString("softSize");
	    softIntro = bundle.getString("softIntroduce");// 图文详情
	    imageType = bundle.getString("imageType");// 图文详情图片的类型
	    imageUrls[0] = bundle.getString("softImageUrl1");// 图片地址1
	    imageUrls[1] = bundle.getString("softImageUrl2");// 图片地址2

	    // imageUrls and iconUrl are filled before DetailImageTask starts, and the task is given
	    // this activity.
	    new DetailImageTask(GELaunchNotify.this).execute();
	} else {
	    // In list mode no extras are read and no dialog is built here.
	    GEInstance.loadListAd();
	}

    }

    @Override
    protected void onResume() {
	super.onResume();
    }

    @Override
    protected void onStart() {
	super.onStart();
    }

    @Override
    protected void onStop() {
	super.onStop();
    }

}
