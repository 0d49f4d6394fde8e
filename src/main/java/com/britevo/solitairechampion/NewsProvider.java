/*
 * Downloads a short announcement for the app from a web server and turns it into a dialog.
 * fetchNews starts a background task that reads the response line by line into a NewsParser and,
 * only if the whole text parses, publishes it as m_newsParser under the NewsProvider lock. On the
 * UI side, callers check hasNews before messageId or createNewsDialog, since both read the parser
 * without a null check. A failed or non-200 fetch leaves any earlier news in place.
 */
package com.britevo.solitairechampion;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NewsProvider
{
   /**
    * Collects raw lines, and parse checks a fixed 12-line layout: the tag [MESSAGE_ID] then an
    * integer, [TITLE] then the title, [MESSAGE] then the text, [YESNOLATER_BUTTON] then three
    * captions of which the middle one is read but not kept, then the URL and [END].
    */
   private class NewsParser
   {
      private ArrayList<String> m_lines = new ArrayList<String>();
      private int    m_messageId;
      private String m_title;
      private String m_message;
      private String m_positiveCaption;
      private String m_negativeCaption;
      private String m_url;
      
      public void addLine(String line)
      {
         m_lines.add(line);
      }
      
      public int messageId()
      {
         return m_messageId;
      }
      
      public String url()
      {
         return m_url;
      }
      
      public CharSequence negativeCaption()
      {
         return m_negativeCaption;
      }
      
      public CharSequence positiveCaption()
      {
         return m_positiveCaption;
      }
      
      public CharSequence message()
      {
         return m_message;
      }
      
      public CharSequence title()
      {
         return m_title;
      }
      
      public boolean parse()
      {
         // Any other line count, a wrong tag or a non-numeric id makes parse return false; fields
         // set before the failing check stay set, but such a parser is never published.
         if (m_lines.size() != 12)
         {
            return false;
         }
         
         if (!m_lines.get(0).equals("[MESSAGE_ID]"))
         {
            return false;
         }
         
         try
         {
            m_messageId = Integer.parseInt( m_lines.get(1) );
         }
         catch (NumberFormatException e)
         {
            return false;
         }
         
         if (!m_lines.get(2).equals("[TITLE]"))
         {
            return false;
         }

         m_title = m_lines.get(3);
         
         if (!m_lines.get(4).equals("[MESSAGE]"))
         {
            return false;
         }

         m_message = m_lines.get(5);         
         // Turns the two-character sequence backslash-n into a real line break, so the text
         // Hi\nthere shows as Hi and there on separate lines.
         m_message = m_message.replace("\\n", "\n");
         
         if (!m_lines.get(6).equals("[YESNOLATER_BUTTON]"))
         {
            return false;
         }

         m_positiveCaption = m_lines.get(7);
         m_lines.get(8);
         m_negativeCaption = m_lines.get(9);
         
         m_url = m_lines.get(10);
         
         if (!m_lines.get(11).equals("[END]"))
         {
            return false;
         }

         return true;
      }
   }
   
   private final String m_appName;
   private final Context m_context;
   /**
    * Written by the background task and read by the public methods, all under this object's
    * monitor; null until a fetch succeeds.
    */
   private NewsParser m_newsParser;
   
   public NewsProvider(Context context, String appName)
   {
      m_context = context;
      m_appName = appName;
   }
   
   public boolean hasNews()
   {
      synchronized (this)
      {
         return m_newsParser != null;
      }
   }
   
   public int messageId()
   {
      synchronized (this)
      {
         return m_newsParser.messageId();
      }
   }
   
   public AlertDialog createNewsDialog()
   {
      synchronized (this)
      {
         AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
         
         builder.setMessage(m_newsParser.message())
         .setCancelable(false)
         .setPositiveButton(m_newsParser.positiveCaption(), new DialogInterface.OnClickListener()
         {
            // Opens the parsed URL with ACTION_VIEW; if nothing can handle it the exception is
            // swallowed and the dialog just closes.
            public void onClick(DialogInterface dialog, int id)
            {
               try
               {
                  Intent gameIntent = new Intent(Intent.ACTION_VIEW);
                  gameIntent.setData(Uri.parse(m_newsParser.url()));
                  m_context.startActivity(gameIntent);
               }
               catch (ActivityNotFoundException ex)
               {
               }
            }
         })
         .setNegativeButton(m_newsParser.negativeCaption(), new DialogInterface.OnClickListener()
         {
            // No action; pressing the button only dismisses the dialog.
            public void onClick(DialogInterface dialog, int id)
            {
            }
         })
         .setTitle(m_newsParser.title())
         .setIcon(R.drawable.ic_launcher);
   
         return builder.create();
      }
   }
   
   @TargetApi(Build.VERSION_CODES.FROYO)
   private class Submitter extends AsyncTask<String, Void, Void>
   {
      @Override
      protected void onPreExecute()
      {
      }

      protected Void doInBackground(String ... params)
      {
         HttpParams httpParameters = new BasicHttpParams();

         // Connection and read timeouts of 20000 ms each, so a silent server ends the task after
         // about 20 seconds per stage.
         int timeoutConnection = 20000;
         HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
         int timeoutSocket = 20000;
         HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

         AndroidHttpClient httpclient = AndroidHttpClient.newInstance("news");
         // params[0] is the app name passed by fetchNews, so an app name of solitaire requests
         // .../messages/solitaire.txt.
         HttpGet httpget = new HttpGet("https://stats.news-host.example/messages/" + params[0] + ".txt");
         httpget.setParams(httpParameters);

         BufferedReader input = null;
         
         try
         {
            HttpResponse response = httpclient.execute(httpget);
            StatusLine statusLine = response.getStatusLine();
            
            // Only a 200 response is read; other statuses fall through with no news and no error.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK)
            {
               input = new BufferedReader(
                     new InputStreamReader(response.getEntity().getContent()));

               NewsParser newsParser = new NewsParser();
               String line;
               
               while ((line = input.readLine()) != null)
               {
                  newsParser.addLine(line);
               }
               
               // The parser is filled outside the lock and swapped in whole, so readers never see
               // a half-filled one.
               if (newsParser.parse())
               {
                  synchronized (NewsProvider.this)
                  {
                     m_newsParser = newsParser;
                  }                     
               }
            }
         }
         catch (IOException e)
         {
            // Network and read failures are only printed; the task still returns normally.
            e.printStackTrace();
         }
         finally
         {
            // input stays null when the status was not 200 or the request failed, so only an
            // opened reader is closed; the client is closed on every path.
            if (input != null)
            {
               try
               {
                  input.close();
               }
               catch (IOException e)
               {
                  e.printStackTrace();
               }
            }
            
            httpclient.close();
         }            
         
         return null;
      }

      @Override
      protected void onPostExecute(Void dummy)
      {
      }
   }
   
   public void fetchNews()
   {
      // Each call runs a new task; if several succeed, the last to finish replaces the news.
      new Submitter().execute(m_appName);
   }
}
