package com.mobile.app.adlist;

import android.widget.AbsListView;

class ListScrollListener
    implements android.widget.AbsListView.OnScrollListener
{
    final GEList list;
    boolean scrollStarted;

    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        if(scrollStarted && list.loaded) {}
    }

    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        switch(i)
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
