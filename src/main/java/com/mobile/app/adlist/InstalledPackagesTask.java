/*
 * Fills the owning GEList's installedPackages with the names of non-system packages, off the UI
 * thread. parseAppList uses that list to tell which recommended apps are already present.
 */
package com.mobile.app.adlist;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.List;

class InstalledPackagesTask extends AsyncTask
{

    final GEList list;

    protected Boolean collectUserPackages(Void avoid[])
    {
        // Flags of 0 request basic package info only. The method's result is always true.
        List packages = list.getPackageManager().getInstalledPackages(0);
        for(int i = 0; i < packages.size(); i++)
        {
            PackageInfo packageinfo = (PackageInfo)packages.get(i);
            // Only packages that are not system applications
            if((packageinfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
                list.installedPackages.add(packageinfo.packageName);
        }

        return Boolean.valueOf(true);
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        return collectUserPackages((Void[])aobj);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
    }

    InstalledPackagesTask(GEList gelist)
    {
        super();
        list = gelist;
    }
}
