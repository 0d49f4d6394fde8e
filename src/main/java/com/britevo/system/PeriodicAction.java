/*
 * Limits a named action to at most once per interval by keeping the time of its last pass in the
 * private "periodic_actions" preferences. When check passes, it also records the current time.
 */
package com.britevo.system;

import android.content.Context;
import android.content.SharedPreferences;

public class PeriodicAction
{
    private SharedPreferences m_preferences;
    private String name;
    private long checkInterval;

    public PeriodicAction(Context context, String name, long checkInterval_Millis)
    {
        m_preferences = context.getSharedPreferences("periodic_actions", Context.MODE_PRIVATE);

        this.name = name;
        this.checkInterval = checkInterval_Millis;
    }

    public boolean check()
    {
        long currentTime = System.currentTimeMillis();

        // A missing key reads as 0, so the first check passes unless the interval is longer than
        // the time since the epoch.
        long lastTimeCheck = m_preferences.getLong(name + "_timestamp", 0);

        boolean passed = false;

        // The comparison is strict: with a last time of 1000 and an interval of 500, the check
        // fails at 1500 and passes at 1501.
        if (currentTime > (lastTimeCheck + checkInterval))
        {
            SharedPreferences.Editor editor = m_preferences.edit();
            editor.putLong(name + "_timestamp", currentTime);
            // commit writes synchronously, so a check made right after this already sees the new
            // timestamp.
            editor.commit();
            passed = true;
        }

        return passed;
    }
}
