/*
 * Keeps one remotely configured value of boolean, integer or string type in a private preferences
 * file, and refreshes it from the network in the background. Each constructor stores its default
 * and reads the time of the last successful fetch. When more than the check interval has passed,
 * it starts an asynchronous download. The getters read only the cached value, so they return the
 * default until a fetch has finished and been committed. A failed or malformed fetch writes
 * nothing, and the old timestamp makes the next construction try again.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class OnlineVariable 
{
	/**
	 * 3,600,000 ms is one hour, the minimum age of the last fetch before a construction starts a
	 * new one.
	 */
	private static int CHECK_INTERVAL_MILIS = 3600000;
	
	/**
	 * Only the default that matches the constructor used is set; the other two keep false, 0 or
	 * null, and the other getters return those when nothing is cached.
	 */
	private boolean m_defaultBoolValue;
	private int m_defaultIntValue;
	private String m_defaultStringValue; 
	private String m_variableName;
	private SharedPreferences m_preferences;
	
	public OnlineVariable( Context context, String variableName, boolean defaultValue )
	{
		m_defaultBoolValue = defaultValue;
		m_preferences = context.getSharedPreferences( "online_variables", Context.MODE_PRIVATE );
		m_variableName = variableName;
		long currentTimestamp = System.currentTimeMillis();
		// A missing timestamp reads as 0, so a variable that has never been fetched always
		// triggers a download on construction.
		long lastTimeCheck = m_preferences.getLong( m_variableName + "_timestamp", 0 );
		// The test is strict: with a fetch stored at time t, a construction at exactly t + 3600000
		// does not fetch again, but one at t + 3600001 does.
		if( currentTimestamp > lastTimeCheck + checkInterval() )
		{
			// Returns at once, so a getter called right after construction still sees the older
			// cached value or the default.
			updateVariable();
		}		
	}
	
	/**
	 * Same timestamp check as the boolean constructor; only the integer default is recorded.
	 */
	public OnlineVariable( Context context, String variableName, int defaultValue )
	{
		m_defaultIntValue = defaultValue;
		m_preferences = context.getSharedPreferences( "online_variables", Context.MODE_PRIVATE );
		m_variableName = variableName;
		long currentTimestamp = System.currentTimeMillis();
		long lastTimeCheck = m_preferences.getLong( m_variableName + "_timestamp", 0 );
		if( currentTimestamp > lastTimeCheck + checkInterval() )
		{
			updateVariable();
		}		
	}
	
	/**
	 * Same timestamp check as the boolean constructor; only the string default is recorded.
	 */
	public OnlineVariable( Context context, String variableName, String defaultValue )
	{
		m_defaultStringValue = defaultValue;
		m_preferences = context.getSharedPreferences( "online_variables", Context.MODE_PRIVATE );
		m_variableName = variableName;
		long currentTimestamp = System.currentTimeMillis();
		long lastTimeCheck = m_preferences.getLong( m_variableName + "_timestamp", 0 );
		if( currentTimestamp > lastTimeCheck + checkInterval() )
		{
			updateVariable();
		}		
	}
	
	// On the emulator the variable is refreshed every time
	private int checkInterval()
	{
		// With an interval of 0, any construction after the last fetch's millisecond starts a new
		// download.
		if( "sdk".equals( Build.PRODUCT ) )
		{
			return 0;
		}
		return CHECK_INTERVAL_MILIS;
	}
	
	private void updateVariable()
	{
		// The empty argument is ignored by doInBackground; a new task is created per call because
		// an AsyncTask instance can be executed only once.
		new Submitter().execute( "" );		
	}
	
	/**
	 * Inner class, so the background thread reads the name and preferences of the OnlineVariable
	 * that started it.
	 */
	private class Submitter extends AsyncTask<String, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Void doInBackground( String... params )
	    {
			BufferedReader in = null;
			try
			{				
				URL url = new URL( "http://stats.cardgame.example/variables/" + m_variableName + ".txt" );
				in = new BufferedReader( new InputStreamReader( url.openStream() ) );
				// The response's first line names the type ("boolean", "integer" or "string") and
				// the second holds the value; any other type word or a missing line leaves cache
				// and timestamp unchanged.
				String variableType = in.readLine();
				if( variableType != null && variableType.equals( "boolean" ) )
				{
					String boolString = in.readLine();
					if( boolString != null )
					{						
						// parseBoolean gives true only for "true" in any letter case; any other
						// text is stored as false, not rejected.
						boolean value = Boolean.parseBoolean( boolString );
						SharedPreferences.Editor editor = m_preferences.edit();
						editor.putBoolean( m_variableName + "_boolean", value );
						// Value and timestamp go into the same commit, so a fresh timestamp always
						// comes with a stored value.
						editor.putLong( m_variableName + "_timestamp", System.currentTimeMillis() );
						editor.commit();
					}					
				}
				else if( variableType != null && variableType.equals( "integer" ) )
				{
					String intString = in.readLine();
					if( intString != null )
					{						
						// A non-numeric line throws NumberFormatException; the generic catch
						// swallows it, so nothing is written and the next construction fetches
						// again.
						int value = Integer.parseInt( intString );
						SharedPreferences.Editor editor = m_preferences.edit();
						editor.putInt( m_variableName + "_integer", value );
						editor.putLong( m_variableName + "_timestamp", System.currentTimeMillis() );
						editor.commit();
					}					
				}	
				else if( variableType != null && variableType.equals( "string" ) )
				{
					String stringValue = in.readLine();
					if( stringValue != null )
					{
						SharedPreferences.Editor editor = m_preferences.edit();
						editor.putString( m_variableName + "_string", stringValue );
						editor.putLong( m_variableName + "_timestamp", System.currentTimeMillis() );
						editor.commit();
					}					
				}
			}
			catch( MalformedURLException e )
			{
			}
			catch( IOException e )
			{
			}
			catch( Exception e )
			{
			}
			finally
			{
				// Closed on every path, a failed read or parse included.
				try { if( in != null ) in.close(); } catch( IOException e ) { }
			}
			
			return null;
	    }

		@Override
		protected void onPostExecute( Void result )
		{
		}
	}
	
	public boolean getBoolean()
	{
		// Reads the cache only, falling back to the constructor's default when no boolean value
		// has been fetched yet.
		return m_preferences.getBoolean( m_variableName + "_boolean", m_defaultBoolValue );
	}
	
	public int getInteger()
	{
		return m_preferences.getInt( m_variableName + "_integer", m_defaultIntValue );		
	}
	
	public String getString()
	{
		return m_preferences.getString( m_variableName + "_string", m_defaultStringValue );
	}
}
