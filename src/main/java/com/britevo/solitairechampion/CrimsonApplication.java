/*
 * Registers a LogCat output with Logger when the application process starts, before any activity
 * is created.
 */
package com.britevo.solitairechampion;

import android.app.Application;

import com.britevo.logging.LogCatLogOutput;
import com.britevo.logging.Logger;

public class CrimsonApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.addOutput(new LogCatLogOutput());
	}
}
