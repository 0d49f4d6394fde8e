/*
 * Builds and launches a VIEW intent that opens this app's page in whichever store the
 * PackageDefinition from GameFactory names. openStore first tries the store-app URI from
 * createMainIntent. If no activity handles it, openStore tries the web or alternative form from
 * createFallbackIntent, and if that also fails nothing happens. The setters choose which package
 * the page is for and add a Google Play tracking suffix, so they must be called before openStore.
 */
package com.britevo.solitairechampion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.britevo.solitairechampion.gameengine.PackageDefinition;

public class StoreOpener
{
  private String m_packageName;
  private String m_trackingUrl;
  /**
   * Once set by directToKlondike it stays true; no method clears it.
   */
  private boolean m_directToKlondike = false;
  
  public StoreOpener()
  {
  }
  
  public void openStore( Activity fromActivity )
  {
    Intent intent = createMainIntent( fromActivity );
    
    try
    {
      fromActivity.startActivity(intent);
    }
    catch(ActivityNotFoundException anfe)
    {
      try
      {
        intent = createFallbackIntent( fromActivity );
        fromActivity.startActivity(intent);
      }
      catch(ActivityNotFoundException anfe2) {}
    }
  }
  
  public Intent createMainIntent(Context context)
  {
    Intent intent = new Intent( Intent.ACTION_VIEW );
    
    PackageDefinition packageDefinition = GameFactory.packageDefinition( context );
    String packageName;
    if( m_directToKlondike )
    {
      packageName = packageDefinition.klondikePackageName();
    }
    else
    {
      packageName = packageDefinition.packageName();
    }
    
    if( m_packageName != null )
    {
      packageName = m_packageName;
    }
    String targetUrl;
    if( packageDefinition.market() == PackageDefinition.Market.GOOGLE )
    {
      targetUrl = "market://details?id=" + packageName;
      if( m_trackingUrl != null )
      {
        targetUrl += m_trackingUrl;
      }
    }
    else if( packageDefinition.market() == PackageDefinition.Market.SAMSUNG )
    {
      targetUrl = "samsungapps://ProductDetail/" + packageName;
    }
    else if( packageDefinition.market() == PackageDefinition.Market.SLIDEME )
    {
      String slideMeUrl = m_directToKlondike ? 
          packageDefinition.klondikeSlideMeUrl() : 
          packageDefinition.slideMeUrl();
      
      targetUrl = "sam://details?bundleId=" + (m_directToKlondike ? 
          packageDefinition.klondikeSlideMeId() : 
          packageDefinition.slideMeId());
      
      packageDefinition.slideMeId();
    }
    else if (packageDefinition.market() == PackageDefinition.Market.AMAZON)
    {
      targetUrl = "amzn://apps/android?p=" + packageName;
    }
    else
    {
      return null;
    }
    
    intent.setData( Uri.parse( targetUrl ) );
    
    return intent; 
  }

  /**
   * Uses the same package selection as createMainIntent, but yields browser-style URLs for Google
   * and Amazon and the definition's SlideMe web URL; Samsung keeps the store URI. An unhandled
   * market leaves targetUrl empty, so the intent's data is an empty URI rather than null.
   */
  public Intent createFallbackIntent(Context context)
  {
    Intent intent = new Intent( Intent.ACTION_VIEW );
    
    String targetUrl = "";
    PackageDefinition packageDefinition = GameFactory.packageDefinition( context );
    String packageName;
    if( m_directToKlondike )
    {
      packageName = packageDefinition.klondikePackageName();
    }
    else
    {
      packageName = packageDefinition.packageName();
    }
    
    if( m_packageName != null )
    {
      packageName = m_packageName;
    }
    if( packageDefinition.market() == PackageDefinition.Market.GOOGLE )
    {
      targetUrl = "https://play.google.com/store/apps/details?id=" + packageName;
      if( m_trackingUrl != null )
      {
        targetUrl += m_trackingUrl;
      }
    }
    else if( packageDefinition.market() == PackageDefinition.Market.SAMSUNG )
    {
      targetUrl = "samsungapps://ProductDetail/" + packageName;
    }
    else if( packageDefinition.market() == PackageDefinition.Market.SLIDEME )
    {
      targetUrl = m_directToKlondike ? packageDefinition.klondikeSlideMeUrl() : packageDefinition.slideMeUrl();
    }
    else if( packageDefinition.market() == PackageDefinition.Market.AMAZON )
    {
      targetUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + packageName;
    }
    
    intent.setData( Uri.parse( targetUrl ) );
    
    return intent;     
  }

  public void directToKlondike()
  {
    m_directToKlondike=true;
  }
  
  public void setPackageName(String packageName)
  {
    m_packageName = packageName;
  }

  /**
   * Allow google market tracking links 
   * @param trackingUrl suffix appended to the Google Play URL
   */
  public void setTrackingUrl(String trackingUrl)
  {
    m_trackingUrl = trackingUrl;
  }

}
