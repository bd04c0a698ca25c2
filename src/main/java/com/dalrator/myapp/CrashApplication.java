/*
 * Application subclass that stores itself in a static field during onCreate, so getInstance and
 * getCrashFile work only after that has run. It chains a default uncaught-exception handler that
 * appends each stack trace to crash.log in the app's files directory and then hands the exception
 * to the handler installed before it. It also keeps a list of activities, which finishAll finishes
 * and then empties.
 */
package com.dalrator.myapp;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class CrashApplication extends Application {
	private static CrashApplication instance;
	private List activities = new ArrayList();

	public static CrashApplication getInstance() {
		return instance;
	}

	public static File getCrashFile() {
		return new File(instance.getFilesDir(), "crash.log");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		final Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					// The FileWriter is opened in append mode, so traces from successive crashes
					// build up in one file until PostErrLog deletes it after a successful upload.
					PrintWriter writer = new PrintWriter(new FileWriter(getCrashFile(), true));
					ex.printStackTrace(writer);
					writer.close();
				} catch (Exception e) {
				}
				// Write failures are swallowed so this step always runs; passing the exception on
				// keeps the platform's normal crash handling.
				if (system != null) system.uncaughtException(thread, ex);
			}
		});
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAll() {
		for (int i = 0; i < activities.size(); i++) {
			((Activity) activities.get(i)).finish();
		}
		activities.clear();
	}
}
