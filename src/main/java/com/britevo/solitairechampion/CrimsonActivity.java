/*
 * Base activity that applies the stored language, starts a grace-period tracker and, when the
 * new-game check returns false, builds preferences and runs the update check during creation. Each
 * lifecycle callback runs the framework's version first and then forwards the event to every
 * registered ActivityStateChangesListener in the order they were added. On resume it also locks
 * orientation from settings unless the package is in simplified mode.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.britevo.solitairechampion.thirdparty.TapJoyConnect;

import java.util.ArrayList;
import java.util.Locale;

public class CrimsonActivity extends FragmentActivity {
	private static boolean firstActivity = true;
	
	private GracePeriod gracePeriod;
	private Settings settings;
	
	/**
	 * Listeners stay for the activity's lifetime, since nothing removes them, and adding the same
	 * one twice makes it receive each event twice.
	 */
	private ArrayList<ActivityStateChangesListener> m_changeListeners = new ArrayList<ActivityStateChangesListener>();
	public interface ActivityStateChangesListener
	{
		public void onStart();
	    public void onResume();
	    public void onPause();
	    public void onStop();
	    public void onDestroy();
	}
	public void addStateChangeListener(ActivityStateChangesListener listener)
	{
		m_changeListeners.add(listener);
	}
	
	public static void setupBugsense(Context context) {
	}
	
	protected Settings settings() {
		return settings;
	}
	
	private void updateLocale() {
		// The value "auto" keeps the device locale; any other id is lower-cased and set as the
		// resource configuration locale, so resources loaded afterwards use that language.
		String localeId = settings.language();
		
		if (!localeId.equals("auto")) {
			Resources res = getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(localeId.toLowerCase());
			res.updateConfiguration(conf, dm);
		}		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		CrimsonActivity.setupBugsense(this);
		
		// settings must be assigned before updateLocale, which reads it, and gracePeriod must
		// exist before isInGracePeriod is called.
		gracePeriod = new GracePeriod(this);
		settings = Settings.create(getApplicationContext());
		updateLocale();
		
		if (firstActivity) {
			firstActivity = false;
		}

		if (!NewGameChecker.check(this)) {
			new Preferences(getApplicationContext());
			CheckForUpdates.check(this);
		}
		
	}
		
	@Override 
	protected void onStart() {
		super.onStart();
		for (ActivityStateChangesListener listener : m_changeListeners) {
			listener.onStart();
		}
		TapJoyConnect.connect(getApplicationContext());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		for (ActivityStateChangesListener listener : m_changeListeners) {
			listener.onStop();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// In simplified mode the orientation lock does not run; listeners get onResume either way.
		if (!GameFactory.packageDefinition(this).simplifiedSolitaire()) {
			// A new Settings is built from this activity on each resume instead of reusing the
			// field set in onCreate.
			OrientationLock.lockOrientation(Settings.create(this).orientationLock(), this);		
		}
		for (ActivityStateChangesListener listener : m_changeListeners) {
			listener.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		for (ActivityStateChangesListener listener : m_changeListeners) {
			listener.onPause();
		}
	}
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
		for (ActivityStateChangesListener listener : m_changeListeners) {
			listener.onDestroy();
		}
        System.gc();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Delegates to the tracker created in onCreate, so this may only be called after onCreate has
	 * run.
	 */
	protected boolean isInGracePeriod() {
		return gracePeriod.isInGracePeriod();
	}
}
