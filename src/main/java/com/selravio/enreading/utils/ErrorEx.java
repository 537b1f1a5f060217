package com.selravio.enreading.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Uncaught-exception handler: writes the stack trace to a file in the crash folder, then hands the
 * exception on to the handler that was there before.
 */
public class ErrorEx implements Thread.UncaughtExceptionHandler {

	private static ErrorEx instance = null;

	private Thread.UncaughtExceptionHandler defaultHandler = null;

	public static ErrorEx getInstance() {
		if (instance == null) {
			instance = new ErrorEx();
		}
		return instance;
	}

	public void init(Context context) {
		// A second init must not take this handler as the previous one, or it would call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintWriter writer = null;
		try {
			String time = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
			File file = new File(ClientPathManager.getClientCrashPath(), "crash-" + time + ".log");
			writer = new PrintWriter(new FileWriter(file));
			writer.println("thread: " + thread.getName());
			ex.printStackTrace(writer);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
