// Stand-in for Umeng's FeedbackAgent: startFeedbackActivity opens the app's own feedback screen,
// <package>.ui.FeedbackActivity_, by class name.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(),
				context.getPackageName() + ".ui.FeedbackActivity_");
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
