/*
 * An Activity that shows a themed list of recommended apps and the user's point balance. onCreate
 * inflates a layout found by name, and initViews wires the views and listeners, registers the
 * activity with a new MessageDispatcher, then starts InstalledPackagesTask and AppListLoadTask.
 * The load task fetches a page through postJson and parseAppList, which posts each app to the
 * ListHandler as message 3 or 4. onMessage later marks matching packages installed and refreshes
 * the balance. Points live in the private "spname" preferences under "score". finish nulls the
 * handler and the list so later results are dropped.
 */
package com.mobile.app.adlist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.app.config.AdConfig;
import com.mobile.app.main.GEInstance;
import com.mobile.app.utils.VersionToastListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class GEList extends Activity
    implements MessageListener
{

    /**
     * Only "blue", "red", "black" and "green" change the header background; any other value keeps
     * the layout's own.
     */
    public static String theme = "";
    public static String title;
    /**
     * Static, so the dispatcher created by the latest initViews replaces any earlier one, and
     * onDestroy removes this activity from whichever is current.
     */
    public static MessageDispatcher adManager;
    private ListHandler handler;
    ListView listView;
    /**
     * Shared with the adapter. Once finish sets it to null, parseAppList stops and returns false.
     */
    List infos;
    /**
     * Set by AppListLoadTask when a page request finishes, success or not.
     */
    boolean loaded;
    ProgressBar progressBar;
    /**
     * The page number sent with each app list request; as an int field it starts at 0.
     */
    int page;
    GEListAdapter adapter;
    boolean canLoadMore;
    TextView eggText;
    /**
     * Names of non-system packages, filled by InstalledPackagesTask and checked in parseAppList.
     */
    List installedPackages;

    public GEList()
    {
        handler = new ListHandler(this);
        infos = new ArrayList();
        canLoadMore = true;
        installedPackages = new ArrayList();
    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        // A BitmapDrawable returns its own bitmap. A NinePatch is drawn into a new bitmap at its
        // intrinsic size, as ARGB_8888 if it is not opaque and RGB_565 if it is. Any other
        // drawable gives null.
        android.graphics.Bitmap.Config config = null;
        Bitmap bitmap;
        if(drawable instanceof BitmapDrawable)
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        else
        if(drawable instanceof NinePatchDrawable)
        {
            if(drawable.getOpacity() != PixelFormat.OPAQUE)
                config = android.graphics.Bitmap.Config.ARGB_8888;
            else
                config = android.graphics.Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } else
        {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Posts value as one form field with an empty name and returns the body. It returns the string
     * "Null" on an encoding error, a network error or any status other than 200, and callers test
     * for that marker.
     */
    String postJson(String url, String value)
    {
        HttpPost httppost = new HttpPost(url);
        List list = new ArrayList();
        list.add(new BasicNameValuePair("", value));
        try {
	        httppost.setEntity(new UrlEncodedFormEntity(list, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
	    	e.printStackTrace();
	    	log("postJson:UnsupportedEncodingException");
	    	return "Null";
	    }
        
        HttpResponse httpresponse = null;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        try {
        	httpresponse = httpclient.execute(httppost);
        }catch (ClientProtocolException e) {
	    	e.printStackTrace();
	    	log("postJson:ClientProtocolException");
	    	return "Null";
	    } catch (IOException e) {
	    	e.printStackTrace();
	    	log("postJson:IOException");
	    	return "Null";
	    }
        
        // Stays "Null" unless the status is 200 and the body reads, so a 404 response, for
        // example, yields "Null".
        String result = "Null";
        if(httpresponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
        {
	        try {
	        	result = EntityUtils.toString(httpresponse.getEntity());
	    	}catch (ParseException e) {
	    		e.printStackTrace();
	    		log("postJson:ParseException");
	    		result = "Null";
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    		log("postJson:IOException");
	    		result = "Null";
	    	}
	    	
        }
        // Runs after both 200 and non-200 responses.
        httpclient.getConnectionManager().shutdown();
        return result;
        
    }

    /**
     * obtainMessage targets the message at handler. Nothing is sent once finish has nulled
     * handler.
     */
    void sendMessage(int what, Object obj)
    {
        if(handler != null)
        {
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = obj;
            handler.sendMessage(message);
        }
    }

    /**
     * Sends only a what code; after finish the message is dropped.
     */
    void sendMessageWhat(int what)
    {
        Message message = new Message();
        message.what = what;
        if(handler != null)
            handler.sendMessage(message);
    }

    /**
     * Must run after setContentView, because every findViewById looks ids up in that layout. All
     * ids are resolved at runtime through getResourceId.
     */
    private void initViews()
    {
    	int id;
    	
    	id = getResourceId(this, "id", "gelistscreenProgress");
        progressBar = (ProgressBar)findViewById(id);
        
        id = getResourceId(this, "id", "gelistscreenList");
        listView = (ListView)findViewById(id);
        listView.setOnScrollListener(new ListScrollListener(this));
        
        id = getResourceId(this, "id", "gelistscreenHeadLinear");
        RelativeLayout headLayout = (RelativeLayout)findViewById(id);
        if(theme.equals("blue")){
        	id = getResourceId(this, "drawable", "ge_blue");
        	headLayout.setBackgroundResource(id);
        }else if(theme.equals("red")){
        	id = getResourceId(this, "drawable", "ge_red");
        	headLayout.setBackgroundResource(id);
        }else if(theme.equals("black")){
        	id = getResourceId(this, "drawable", "ge_black");
        	headLayout.setBackgroundResource(id);
        }else if(theme.equals("green")){
        	id = getResourceId(this, "drawable", "ge_green");
        	headLayout.setBackgroundResource(id);
        }
        
        id = getResourceId(this, "layout", "gelistfoot");
        View footView = LayoutInflater.from(this).inflate(id, null);
        footView.setFocusable(false);
        id = getResourceId(this, "id", "gelistfootTop");
        RelativeLayout footTop = (RelativeLayout)footView.findViewById(id);
        footTop.setFocusable(false);
        footTop.setOnClickListener(new MoreButtonListener(this));
        listView.addFooterView(footView);
        listView.setOnItemClickListener(new MoreItemClickListener(this));
        
        id = getResourceId(this, "id", "gelistscreenBackButton");
        ImageView goBackButton = (ImageView)findViewById(id);
        goBackButton.setOnClickListener(new BackButtonListener(this));
        
        id = getResourceId(this, "id", "gelistscreenTitle");
        TextView listScreenTitle = (TextView)findViewById(id);
        listScreenTitle.setOnLongClickListener(new VersionToastListener(this));
        // A fixed default title is used when title is unset.
        if(title != null)
            listScreenTitle.setText(title);
        else
            listScreenTitle.setText("热门应用推荐");
        
        adapter = new GEListAdapter(this, infos);
        id = getResourceId(this, "id", "gelistscreenEgg");
        eggText = (TextView)findViewById(id);
        // Shows the stored balance at start; onMessage refreshes it later.
        eggText.setText(String.valueOf(getScore()));
        // Registering here lets onMessage receive package notices until onDestroy removes the
        // listener. The two tasks started next fill installedPackages and load the first page.
        adManager = new MessageDispatcher();
        adManager.addListener(this);
        (new InstalledPackagesTask(this)).execute(new Void[0]);
        (new AppListLoadTask(this)).execute(new Void[0]);
    }

    final void showToast(String message)
    {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // Parses the app list and posts each entry to the handler: 3 = installed, 4 = not installed
    final boolean parseAppList(String content)
    {
        JSONObject jsonobject;
        int status;
        boolean flag = false;
        try
        {
            log("content:" + content);
            // The "Null" marker from postJson means there is no usable reply, so the method
            // returns false.
            if(!content.equals("Null")) 
            {
            	jsonobject = new JSONObject(content);
                status = jsonobject.getInt("status");
                log("status:" + status);
                if(status == 1)
                {
                    SharedPreferences sharedpreferences = getSharedPreferences("spname", MODE_PRIVATE);
                    // The unit label shown with each app's points, read from preferences with a
                    // built-in default.
                    String unit = sharedpreferences.getString("buttonunit", "\u91D1\u5E01");
                    JSONObject data = new JSONObject(jsonobject.getString("data"));
                    // Entries are keyed "1" to count, so data with 3 keys reads "1", "2" and "3".
                    // A missing key throws, and the catch returns false after earlier entries were
                    // already posted.
                    int count = data.length();
                    for(int index = 1; index <= count; index++)
                    {
                        JSONObject app = new JSONObject(data.getString(String.valueOf(index)));
                        int install = app.getInt("install");
                        String packageName = app.getString("packagename");
                        AppInfo appinfo = new AppInfo(install, app.getInt("appid"), app.getString("download"), null, app.getString("title"), app.getString("recommend"), app.getString("sendtype"), unit, app.getInt("egg"), packageName, app.getString("logo"));
                        // finish sets infos to null, so a load that ends after the activity closes
                        // stops here.
                        if(infos == null)
                            return false;
                        if(install == 0)
                        {
                            // When install is 0, the app counts as installed only if its package
                            // is present locally and the "testID" preference is not true. Any
                            // other install value marks it installed.
                            if(installedPackages.contains(packageName) && !sharedpreferences.getBoolean("testID", false))
                            {
                                appinfo.setInstalled(true);
                                sendMessage(3, appinfo);
                            } else
                            {
                                sendMessage(4, appinfo);
                            }
                        } else
                        {
                            appinfo.setInstalled(true);
                            sendMessage(3, appinfo);
                        }
                    }
                    // Returns true even when count is 0.
                    return true;
                } else
                {
                    flag = false;
                }
            } else
            {
                flag = false;
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            log("analysisJsonException");
            flag = false;
        }
        return flag;
    }

    final Drawable loadIcon(String url)
    {
        // Returns null on any caught failure. The connect timeout is 30 s and the read timeout is
        // 50 s.
        Drawable icon = null;
	    try
	    {
	        URLConnection urlconnection = (new URL(url)).openConnection();
	        urlconnection.setConnectTimeout(30000);
	        urlconnection.setReadTimeout(50000);
	        urlconnection.connect();
	        InputStream inputstream = urlconnection.getInputStream();
	        icon = Drawable.createFromStream(inputstream, "Null");
	        inputstream.close();
	    } catch(IllegalStateException illegalstateexception) {
        	illegalstateexception.printStackTrace();
        } catch(ClientProtocolException clientprotocolexception) {
        	clientprotocolexception.printStackTrace();
        } catch(IOException ioexception) {
        	ioexception.printStackTrace();
        }
	    return icon;
    }

    public int getScore()
    {
        SharedPreferences sharedpreferences = getSharedPreferences("spname", MODE_PRIVATE);
        // Falls back to AdConfig.defaultScore until a score is first stored.
        int score = sharedpreferences.getInt("score", AdConfig.defaultScore);
        return score;
    }

    // Resolves a resource id by reflection on the host application's R class
    public int getResourceId(Context context, String type, String name) {
		// Returns 0 when the R class or field is missing or unreadable. Callers pass that 0
		// straight to findViewById, inflate or setContentView.
		int resId = 0;
		Class cls = null;
		try {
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
			// R fields are static, so the argument to get is ignored. The int is parsed back from
			// its string form.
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

    public void addScore(int points)
    {
	SharedPreferences sharedpreferences = getSharedPreferences("spname", MODE_PRIVATE);
	android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
        // Clamps at zero: with a score of 5, points of -8 store 0, while points of 3 store 8.
        // commit writes on the calling thread.
        int score = sharedpreferences.getInt("score", AdConfig.defaultScore);
        if(score + points >= 0) 
            editor.putInt("score", score + points).commit();
        else
            editor.putInt("score", 0).commit();
    }


    public void log(String message){
    	// Logs at error level only when GEInstance.isOpenTest is set. The tag is the text after
    	// the last dot of the class string, so "class com.mobile.app.adlist.GEList" gives
    	// "GEList".
    	if(GEInstance.isOpenTest){
    		String className = getClass().toString();
    		int dot = getClass().toString().lastIndexOf(".");
    		Log.e(className.substring(dot + 1, getClass().toString().length()), message);
    	}
    }

    public float getScoreParam()
    {
        SharedPreferences sharedpreferences = getSharedPreferences("spname", MODE_PRIVATE);
        // Defaults to 1.0 when unset.
        float scoreParam = sharedpreferences.getFloat("scoreParam", 1.0F);
        return scoreParam;
    }

    @Override
    public void onMessage(String packageName)
    {
        // Marks every entry with the given package as installed, then refreshes the balance and
        // the list. Each step is skipped once finish has nulled its field.
        if(infos != null)
        {
            for(int i = 0; i < infos.size(); i++)
                if(((AppInfo)infos.get(i)).getPackageName().equals(packageName))
                    ((AppInfo)infos.get(i)).setInstalled(true);

        }
        if(eggText != null)
            eggText.setText(String.valueOf(getScore()));
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void finish()
    {
        // Nulling handler first makes sendMessage and sendMessageWhat ignore task results that
        // arrive after the activity closes.
        if(handler != null)
            handler = null;
        if(infos != null)
        {
            infos.clear();
            infos = null;
        }
        if(listView != null)
            listView = null;
        if(progressBar != null)
            progressBar = null;
        if(adapter != null)
            adapter = null;
        if(eggText != null)
            eggText = null;
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The layout is looked up by name; a missing layout gives id 0.
        int id = getResourceId(this, "layout", "gelistscreen");
        setContentView(id);
        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // adManager is static and set in initViews, so this removes the listener from the latest
        // dispatcher.
        adManager.removeListener(this);
        GEInstance.unbindService(this);
        log("unbindService");
    }
}
