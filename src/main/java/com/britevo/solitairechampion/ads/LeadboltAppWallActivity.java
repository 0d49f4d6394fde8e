/*
 * Shows a web-based app wall in a WebView and covers the load with a progress dialog. The dialog
 * is removed when the page finishes, on an early load error or on pause. Links with non-http
 * schemes are handed to the system and the activity closes; errors before any page has finished
 * close it too.
 */
package com.britevo.solitairechampion.ads;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.britevo.solitairechampion.R;

public class LeadboltAppWallActivity extends Activity
{
  protected static final String TAG = "AdViewLBWall";

  /**
   * Static, so once any instance finishes loading a page, later errors in this or any later
   * instance of the activity no longer close it.
   */
  private static boolean initialLoadFinished = false;

  private ProgressDialog progress;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.leadbolt_app_wall);

    WebView adWebView = (WebView) findViewById(R.id.adWebView);

    // webview
    adWebView.setWebViewClient(new WebViewClient()
    {
      // Returning false lets the WebView load http and https links itself. Any other scheme is
      // opened by an external activity, and the wall finishes whether or not one was found.
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        Log.d(TAG, "URL: " + url);
        if ( !url.startsWith("http"))
        {
          try
          {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);

            finish();
          }
          catch (Exception e) // for example ActivityNotFoundException
          {
            e.printStackTrace();
            Toast.makeText(LeadboltAppWallActivity.this, "Not supported on your device.", Toast.LENGTH_SHORT).show();
            finish();
          }
          return true;
        }
        else
        {
          return false;
        }
      }

      // Only errors before the first finished page hide the view and finish; later errors are just
      // logged.
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
      {
        Log.i(TAG, "WebView failed to load. Error code:" + errorCode);

        if ( !initialLoadFinished)
        {
          view.setVisibility(View.INVISIBLE);
          hideProgress();
          super.onReceivedError(view, errorCode, description, failingUrl);

          finish();
        }
      }

      @Override
      public void onPageFinished(WebView view, String url)
      {
        Log.d(TAG, "WebView onPageFinished");
        hideProgress();
        initialLoadFinished = true;
      }
    });

    String url = "http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID";
    adWebView.getSettings().setJavaScriptEnabled(true);
    adWebView.setInitialScale(1);
    adWebView.setBackgroundColor(Color.TRANSPARENT);
    adWebView.loadUrl(url);

    showProgress();
  }

  /**
   * Reuses a single dialog, creating it on first use.
   */
  private void showProgress()
  {
    if (progress == null)
    {
      progress = new ProgressDialog(this);
      progress.setMessage("Loading...");
    }

    progress.show();
  }

  private void hideProgress()
  {
    if ((progress != null) && (progress.isShowing()))
    {
      progress.dismiss();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    hideProgress();
  }

}
