/*
 * Starts crash handling when the process is created and gives app-wide helpers: reading this
 * package's version code once and caching it, checking through PackageManager whether another
 * package is installed, opening the system installer on an APK path, and reporting whether Wi-Fi
 * or mobile data is connected. The other lifecycle callbacks only log. The only shared state is
 * the cached version code, so the helpers can be called in any order.
 */
package com.syvirix.dt.china.moms;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class DTChinaMomsApplication extends Application {

    private final String TAG = DTChinaMomsApplication.class.getSimpleName();

    /**
     * -1 means "not read yet"; getVersionCode replaces it with the PackageManager value after its
     * first successful lookup.
     */
    private int versionCode = -1;
    
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "DTChinaMomsApplication onCreate()");

        // Initialize CrashHandler
         CrashHandler crashHandler = CrashHandler.getInstance();
         // Done in onCreate, which Android runs before any activity, service or receiver of the
         // app is created.
         crashHandler.init(getApplicationContext());
        
    }
    
    @Override
    public void onTerminate() {
        Log.i(TAG, "DTChinaMomsApplication onTerminate() onTerminate()onTerminate()onTerminate()");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i(TAG, "DTChinaMomsApplication    ()onConfigurationChanged()onConfigurationChanged()onConfigurationChanged()");
    }

    @Override
    public void onLowMemory() {
        Log.i(TAG, "DTChinaMomsApplication    ()onLowMemory()onLowMemory()onLowMemory()onLowMemory()");
    }

    
    public int getVersionCode() {
        // If the lookup fails, 0 is returned and the field stays -1, so the next call asks
        // PackageManager again. Once a real code is stored, later calls return it without a
        // lookup.
        if(versionCode == -1){
            try {
                versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return 0;
            }
        }

        Log.d(TAG, "current Application versionCode =>" + versionCode);
        return versionCode;
    }
    
    public boolean isPackageInstalled(String pkgName) {
        Log.d(TAG, "isPackageInstalled =>" + pkgName);
        try{
            // The returned PackageInfo is discarded. Only whether the call throws matters: a
            // missing package throws NameNotFoundException, which yields false.
            getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        }catch(PackageManager.NameNotFoundException e){
            Log.d(TAG, "isPackageInstalled > Can't find installed package =>" + pkgName);
            return false;
        }

        Log.d(TAG, "["+pkgName+"] has already installed...");
        return true;
    }

    public void installPackage(Context context, String file){
        Log.d(TAG, "installPackage file is=>" + file);
        File apkfile = new File(file);
        // A file URI is built straight from the path. Together with the package-archive MIME type,
        // this routes the view intent to the system installer.
        Uri apkUri = Uri.fromFile(apkfile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

        context.startActivity(intent);
    }
    
    public boolean isOnlineState(){
        boolean result = false;
        ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo mobile = connectManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        android.net.NetworkInfo wifi = connectManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (wifi != null) {
            Log.i(TAG, "isOnlineState wifi isConnected :" + wifi.isConnected());
            Log.i(TAG, "isOnlineState wifi isAvailable :" + wifi.isAvailable());
        } else {
            Log.e(TAG, "isOnlineState wifi is null!!");
        }
        
        if (mobile != null) {
            Log.i(TAG, "isOnlineState Mobile data isConnected :" + mobile.isConnected());
            Log.i(TAG, "isOnlineState Mobile data isAvailable :" + mobile.isAvailable());
        }
        
        // A connection on either network counts as online; isAvailable is only logged. A null
        // NetworkInfo, which occurs when the device lacks that network type, counts as not
        // connected.
        if((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
            result = true;
        }
        return result;
    }

    
}
