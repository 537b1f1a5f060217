// Stand-in for Umeng's UmengUpdateAgent: there is no update server, so the update check finds no
// new version and does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void update(Context context) {
	}
}
