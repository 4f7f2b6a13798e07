/*
 * Adapts a list of GEDumutipleInfo entries to list rows, resolving the layout and view ids by name
 * through reflection on the host package's R classes. Each row shows the entry's icon, name and
 * comment. A click on the row's inner layout starts a MultipleDownloadTask for that entry through
 * MultipleInfoClickListener.
 */
package com.mobile.app.adinfo;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

public class MultipleInfoAdapter extends BaseAdapter {
    /**
     * Read by each row's click listener and passed on to MultipleDownloadTask, which takes its
     * context from it.
     */
    final GEDumutipleInfo info;
    private Context context;
    private List infos;

    // Resolves a resource id by reflection on the host application's R class
    private int getResourceId(Context context, String type, String name) {
		int resId = 0;
		Class cls = null;
		try {
			// Loads the nested class, such as <package>.R$layout. Any lookup failure returns 0,
			// which is not a valid resource id.
			cls = Class.forName(context.getPackageName()
					+ ".R$" + type);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return resId;
		}
		Field field = null;
		try {
			field = cls.getField(name);
		} catch (SecurityException e) {
			e.printStackTrace();
			return resId;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return resId;
		}
		try {
			// R fields are static, so the argument to get is ignored. The int value is read back
			// through its string form.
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

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the position rather than the entry.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        GEDumutipleInfo gedumutipleinfo = (GEDumutipleInfo)infos.get(i);
        int resId = getResourceId(context, "layout", "geinfodumultiple");
        // A new row is inflated on every call. The recycled view passed in is replaced, not
        // reused.
        MultipleViewHolder multipleviewholder = new MultipleViewHolder(this, context);            
        view = multipleviewholder.inflater.inflate(resId, viewgroup, false);            
        int imageId = getResourceId(context, "id", "geInfoMultipleIcon");
        multipleviewholder.icon = (ImageView)view.findViewById(imageId);
        multipleviewholder.icon.setBackgroundDrawable(new BitmapDrawable(gedumutipleinfo.getSoftIcon()));
        int nameId = getResourceId(context, "id", "geInfoMultipleName");
        multipleviewholder.name = (TextView)view.findViewById(nameId);
        multipleviewholder.name.setText(gedumutipleinfo.getSoftName());
        int commId = getResourceId(context, "id", "geInfoMultipleComm");
        multipleviewholder.comment = (TextView)view.findViewById(commId);
        multipleviewholder.comment.setText(gedumutipleinfo.getSoftComment());
        int layoutId = getResourceId(context, "id", "geInfoMultiple");
        multipleviewholder.layout = (LinearLayout)view.findViewById(layoutId);
        multipleviewholder.layout.setFocusable(false);
        // Each row gets its own listener bound to its entry, so a click downloads that entry.
        multipleviewholder.layout.setOnClickListener(new MultipleInfoClickListener(this, gedumutipleinfo));
        view.setTag(multipleviewholder);
        return view;
    }

    public MultipleInfoAdapter(GEDumutipleInfo info, Context context, List infos) {
    	super();
    	this.info = info;
        this.context = context;
        this.infos = infos;
    }

}
