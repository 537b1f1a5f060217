/*
 * Shows a string, or a string resource id, as a short Toast in the given context.
 */
package com.selravio.enreading.utils;

import android.content.Context;
import android.widget.Toast;

public class MsgUtils {
	
	public static void showMessage(Context context, String text)
	{
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public static void showMessage(Context context, int resid)
	{
		Toast.makeText(context, resid, Toast.LENGTH_SHORT).show();
	}
}
