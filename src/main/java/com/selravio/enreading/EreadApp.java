/*
 * Sets up process-wide state when the application starts. It keeps the application context and
 * instance in static fields that other classes read, and initializes the sharing, file, image and
 * error-reporting helpers. It then records the installed version code and name in preferences, and
 * empties the crash folder when the previously stored code is not -1 and is lower than the
 * installed one.
 */
package com.selravio.enreading;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.selravio.enreading.utils.ClientPathManager;
import com.selravio.enreading.utils.ErrorEx;
import com.selravio.enreading.utils.FileHelper;
import com.selravio.enreading.utils.FileUtil;
import com.selravio.enreading.utils.ImageUtils;
import com.selravio.enreading.utils.PreferencesUtil;
import com.selravio.enreading.utils.ShareUtils;
import com.baidu.frontia.FrontiaApplication;

import java.io.IOException;

public class EreadApp extends FrontiaApplication{
	private static Context mContext = null;
	/**
	 * Returns null until onCreate has run.
	 */
	public static Context getAppContext(){
		return mContext;
	}
	public static EreadApp app = null;
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this.getApplicationContext();
		app = this;
		FrontiaApplication.initFrontiaApplication(this);
		ShareUtils.initShare(this);
		FileHelper.init(this); 
		new ImageUtils(this);
		ErrorEx.getInstance().init(this);
		
		  PackageManager pm = mContext.getPackageManager();

	        try {
				PackageInfo packageInfo = pm.getPackageInfo(mContext.getPackageName(), 0);
				// The previous run's code is read before the next line overwrites it. For example,
				// stored 5 and installed 6 triggers the crash-folder cleanup, while stored 6 and
				// installed 6 does not.
				int storedVersion = PreferencesUtil.getInt("appVersion");
				
				PreferencesUtil.putInt("appVersion", packageInfo.versionCode);
				PreferencesUtil.putString("versionName", packageInfo.versionName);
				// clear old crash logs after an upgrade
				if(storedVersion != -1 && storedVersion < packageInfo.versionCode)
					FileUtil.getInstance().deleteFolderFile(ClientPathManager.getClientCrashPath(), false);
			} catch (PackageManager.NameNotFoundException e) {
				// A failed lookup or deletion is only printed, so startup continues.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
	  
	}

}
