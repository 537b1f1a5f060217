/*
 * Click listener that opens the user-info screen for one user id. For the logged-in user it passes
 * the cached content and length counts, which are stored under keys built from the uid. For anyone
 * else it passes zeros. The context must be an Activity, because it is cast to one when clicked.
 */
package com.selravio.enreading.component;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.selravio.enreading.ui.UIHelper;
import com.selravio.enreading.utils.ShareUtils;
import com.selravio.enreading.utils.UserKeeper;

public class AuthorListener implements View.OnClickListener {

	String uid = null;
	Context aContext = null;
	public AuthorListener(Context context,String _uid) {
		uid = _uid;
		aContext = context;
	}
 
	@Override
	public void onClick(View v) {
		// uid must not be null here, since equals is called on it.
		if(uid.equals(UserKeeper.getUid())) {
			Log.i("test", ShareUtils.get(uid+"content_count",0)+" "+ShareUtils.get(uid+"length_count",0));
			UIHelper.toUserinfo((Activity)aContext, uid,ShareUtils.get(uid+"content_count",0),ShareUtils.get(uid+"length_count",0));
		}
		else {
			UIHelper.toUserinfo((Activity)aContext, uid,0,0);
		}
	}

}
