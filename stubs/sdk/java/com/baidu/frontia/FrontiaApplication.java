// Stand-in for Baidu Frontia's FrontiaApplication: a plain Application; the one-time SDK set-up
// has nothing to do.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {
	public static boolean initFrontiaApplication(Context context) {
		return true;
	}
}
