/*
 * Reads the app's game options from the default SharedPreferences, and each getter supplies its
 * own default when the key is absent. A caller can register one SettingsChangeListener. An inner
 * adapter receives the raw preference-change callbacks, matches the key and calls the typed method
 * with a value re-read through the matching getter, so listeners see the same defaults as the
 * getters.
 */
package com.britevo.solitairechampion;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Settings
{
  /**
   * Held here as a strong reference because SharedPreferences keeps its change listeners only
   * weakly; without this field the adapter could be collected and the callbacks would stop.
   * Registering again replaces it.
   */
  SharedPreferenceChangeListener m_changeListener;
  private SharedPreferences m_preferences;

  /**
   * Private; instances come from create.
   */
  private Settings( Context context )
  {
    m_preferences = PreferenceManager.getDefaultSharedPreferences( context );
  }
  
  public static Settings create( Context context )
  {
    return new Settings( context );
  }
  
  /**
   * Receives one call per changed setting, carrying the value as the getters report it.
   */
  public interface SettingsChangeListener
  {
    void soundChanged(boolean sounds);
    void orientationLockChanged(boolean isLocked);
    void enableTapAndHoldChanged(boolean isEnabled);
    void enableScrollingChanged(boolean isEnabled);
    void mirrorModeChanged(boolean isEnabled);
    void autoTurnChanged(boolean isEnabled);
    void adNetworkChanged(String network);
    void languageChanged(String language);
  }
  
  public boolean gameSounds()
  {
    return m_preferences.getBoolean( "game_sounds", true );
  }

  public boolean orientationLock()
  {
    return m_preferences.getBoolean( "orientation_lock", false );
  }
  public boolean isTapAndHoldEnabled()
  {
    return m_preferences.getBoolean( "enable_tap_and_hold", false );
  }
  public boolean isScrollingEnabled()
  {
    return m_preferences.getBoolean( "enable_scrolling", false );
  }
  public boolean isMirrorMode()
  {
    return m_preferences.getBoolean( "mirror_controls", false );
  }
  
  public boolean isAutoTurn()
  {
    return m_preferences.getBoolean( "auto_turn", true);    
  }
  
  public String adNetwork()
  {
    return m_preferences.getString("ad_networks", "default");
  }
  
  public String language()
  {
    return m_preferences.getString("language", "auto");
  }
  
  
  /**
   * Wraps the given listener in a new adapter, stores it in m_changeListener and subscribes it to
   * preference changes.
   */
  public void registerSettingsChangeListener(SettingsChangeListener settingsChangeListener)
  {
    m_changeListener = new SharedPreferenceChangeListener(settingsChangeListener);
    m_preferences.registerOnSharedPreferenceChangeListener( m_changeListener );
  }
  
  /**
   * Removes whichever adapter m_changeListener currently holds, then clears the field.
   */
  public void unregisterSettingsChangeListener(SettingsChangeListener settingsChangeListener)
  {
    m_preferences.unregisterOnSharedPreferenceChangeListener( m_changeListener );
    m_changeListener = null;
  }

  private class SharedPreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
  {
    private SettingsChangeListener m_listener;

    public SharedPreferenceChangeListener(SettingsChangeListener listener)
    {
      m_listener = listener;
    }
    
    /**
     * Keys other than the eight handled below are ignored. The value passed on is read back
     * through the getter, so if a key is removed the getter's default is sent; for example,
     * removing game_sounds reports soundChanged(true).
     */
    @Override
    public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key )
    {
      if( m_listener != null )
      {
        if( key.equals( "game_sounds" ) )
        {
          m_listener.soundChanged( gameSounds() );
        }
        else if( key.equals( "orientation_lock" ) )
        {
          m_listener.orientationLockChanged( orientationLock() );
        }
        else if( key.equals("enable_tap_and_hold") )
        {
          m_listener.enableTapAndHoldChanged( isTapAndHoldEnabled() );
        }
        else if( key.equals("enable_scrolling") )
        {
          m_listener.enableScrollingChanged( isScrollingEnabled() );
        }
        else if( key.equals( "mirror_controls" ) )
        {
          m_listener.mirrorModeChanged( isMirrorMode() );
        }
        else if( key.equals( "auto_turn" ) )
        {
          m_listener.autoTurnChanged( isAutoTurn() );
        }
        else if( key.equals( "ad_networks" ) )
        {
          m_listener.adNetworkChanged( adNetwork() );
        }
        else if( key.equals( "language" ) )
        {
          m_listener.languageChanged( language() );
        }
      }
    }
    
  }
}
