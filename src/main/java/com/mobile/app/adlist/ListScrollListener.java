/*
 * Records in scrollStarted whether the list has ever been flung. Only SCROLL_STATE_FLING sets it
 * and nothing here clears it, so it stays true for the listener's life.
 */
package com.mobile.app.adlist;

import android.widget.AbsListView;

class ListScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final GEList list;
    boolean scrollStarted;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if(scrollStarted && list.loaded) {}
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        switch(scrollState)
        {
        case SCROLL_STATE_FLING:
            scrollStarted = true;
            break;
        default:
            break;
        }
    }

    ListScrollListener(GEList gelist)
    {
        super();
        list = gelist;
        scrollStarted = false;
    }
}
