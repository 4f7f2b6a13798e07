/*
 * Handles clicks on the list footer by writing "moreButton" through GEList.log, which logs only in
 * test mode.
 */
package com.mobile.app.adlist;

import android.view.View;

class MoreButtonListener
    implements android.view.View.OnClickListener
{

    final GEList list;

    @Override
    public void onClick(View view)
    {
        list.log("moreButton");
    }

    MoreButtonListener(GEList gelist)
    {
        super();
        list = gelist;
    }
}
