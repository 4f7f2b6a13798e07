/*
 * Starts a NotifyDownloadTask when the detail dialog's button is tapped. The app fields are read
 * from the activity at tap time, while the icon bitmap is the one captured when the listener was
 * created.
 */
package com.mobile.app.adpush;

import android.graphics.Bitmap;
import android.view.View;

class NotifyClickListener implements android.view.View.OnClickListener
    {
    	final GELaunchNotify activity;
    	private final Bitmap bitmap;
    	
    	NotifyClickListener(GELaunchNotify geLaunchNotify, Bitmap bitmap)
    	{
    		super();
    		activity = geLaunchNotify;
    		this.bitmap = bitmap;
    	}

    	public void onClick(View view)
    	{
    		(new NotifyDownloadTask(activity, bitmap, activity.softName, activity.softComment, activity.softUrl, activity.packageName,activity.softId)).execute(new Void[0]);		
    	}


    }
