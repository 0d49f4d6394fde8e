/*
 * Caches high-score data for one game per variable (daily, weekly or monthly) in shared
 * preferences. update checks a per-variable timestamp and fetches from the server at most once an
 * hour. A fetch stores the serialized data and a new timestamp, then notifies the registered
 * listeners. getValue and its shortcuts read only the cached string and never fetch.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.britevo.solitairechampion.gameengine.OnlineHighScores;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class HighScoreData {
	private final String TAG = "HighScoreData";
	private SharedPreferences m_preferences;
	private String m_app;
	/**
	 * One hour in milliseconds, the minimum gap between server fetches for each variable.
	 */
	private static int CHECK_INTERVAL_MILIS = 60*60*1000; // one hour
	private ArrayList<HighScoreData.LoadListener> m_listeners = new ArrayList<LoadListener>();
	
	public final static String DAILY = "daily";
	public final static String WEEKLY = "weekly";
	public final static String MONTHLY = "monthly";
	
	public interface LoadListener
	{
	    void onLoadComplete();
	}
	    
	public HighScoreData(Context context, String game) {
		
		m_preferences = context.getSharedPreferences("high_scores", Context.MODE_PRIVATE);
		m_app = game;
	}
	
	public void addLoadListener(HighScoreData.LoadListener listener) {
		m_listeners.add(listener);
	}
	
	/**
	 * Tries to update the online data. If the data is older than 1 hour, will query a server.
	 * @param variable Variable to update.
	 * @return true if data actually did try to update it.
	 */
	public boolean update(String variable) {
		long systemMiliseconds = System.currentTimeMillis();
		
		// The key has the form game_variable_timestamp. The default of 0 makes a variable that was
		// never fetched count as outdated.
		long lastTimeCheck = m_preferences.getLong(m_app+"_"+variable+"_timestamp", 0);
		// Example: last fetch at 1,000,000 ms allows a new fetch only once the clock passes
		// 4,600,000 ms.
		if (systemMiliseconds > lastTimeCheck + CHECK_INTERVAL_MILIS) {
        	Log.d(TAG, "High scores outdated, trying to update.");
			updateVariable(variable);
			// Returns true once a fetch was attempted, even if it then failed.
			return true;
        }
		return false;
	}
	
	private void updateVariable(String variable) {

    	URL url;
		BufferedReader br;
		try {
			Log.d(TAG, "Fetching high scores from the server.");
			url = new URL("http://stats.cardgame.example/high-scores/"+m_app+"/"+variable+".xml");
			br = new BufferedReader(new InputStreamReader(url.openStream()));
			Log.d(TAG, "High scores data fetched, parsing.");

			try {
				OnlineHighScores highScores = new OnlineHighScores();
				highScores.updateFromXML(url.openStream());
				Log.d(TAG, "High scores data parsed.");
				
				SharedPreferences.Editor editor = m_preferences.edit();
				
				editor.putString(m_app+"_"+variable, highScores.save());
				// The timestamp is written only after parsing succeeds, so a failed fetch is
				// retried on the next update.
				editor.putLong(m_app+"_"+variable+"_timestamp", System.currentTimeMillis());
				editor.commit();
			} 
			finally {
				// Listeners are told the load completed whether or not parsing succeeded. If the
				// first openStream throws, this block is never reached and listeners are not
				// called.
				br.close();
				for(LoadListener listener : m_listeners) { 
					listener.onLoadComplete();
				}
			}
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
	}
	
	public String getValue(String variable) {
		// Returns an empty string when nothing has been cached for this game and variable.
		return m_preferences.getString(m_app+"_"+variable, "");
	}
	
	public String getDaily() {
		return getValue(DAILY);
	}
	
	public String getWeekly() {
		return getValue(WEEKLY);
	}
	
	public String getMonthly() {
		return getValue(MONTHLY);
	}
}
