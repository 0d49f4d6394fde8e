/*
 * Starts the Tapjoy SDK once per process, using the app id and key from the package definition for
 * the given context.
 */
package com.britevo.solitairechampion.thirdparty;

import android.content.Context;

import com.britevo.solitairechampion.GameFactory;
import com.tapjoy.TapjoyConnect;

public class TapJoyConnect
{
    private static boolean tapJoyConnected = false;

    public static void connect(final Context context)
    {
        // connect to Tapjoy only once
        if (!tapJoyConnected)
        {
            try
            {
                TapjoyConnect.requestTapjoyConnect(
                        context.getApplicationContext(),
                        GameFactory.packageDefinition(context).tapJoyAppId(),
                        GameFactory.packageDefinition(context).tapJoyKey());
            }
            catch (final Exception ex)
            {
                ex.printStackTrace();
            }
            // Set even when the request threw, so a failed connect is not tried again.
            tapJoyConnected = true;
        }
    }
}
