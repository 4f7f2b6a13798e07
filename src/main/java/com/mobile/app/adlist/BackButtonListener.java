/*
 * Closes the owning GEList when the back image is clicked, which runs its finish cleanup.
 */
package com.mobile.app.adlist;

import android.view.View;

class BackButtonListener
    implements android.view.View.OnClickListener
{

    final GEList list;

    @Override
    public void onClick(View view)
    {
        list.finish();
    }

    BackButtonListener(GEList gelist)
    {
        super();
        list = gelist;
    }
}
