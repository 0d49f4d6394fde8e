/*
 * Sends a set of form fields to a URL as a UTF-8 URL-encoded POST on an AsyncTask background
 * thread, and reports the response body or a failure through a Result callback. Callers build it
 * with the URL, call add for each field, then call submit. The task reads the shared url and
 * values fields while it runs. A non-200 status is retried once before the callback is told of
 * failure.
 */
package com.britevo.solitairechampion.server;

import android.annotation.TargetApi;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Post
{
    /**
     * Fields go into the request body in the order add was called, and duplicate keys are kept as
     * separate pairs.
     */
    private volatile List<NameValuePair> values;
    private volatile String url;

    public Post(final String urlVal)
    {
        values = new ArrayList<NameValuePair>();
        url = urlVal;
    }

    public void add(final String key, final String value)
    {
        values.add(new BasicNameValuePair(key, value));
    }

    /**
     * Each call starts a new task that posts the current fields. Only the first callback is used,
     * and it is called from the background thread, not the UI thread.
     */
    public void submit(Post.Result resultCallback)
    {
        new Submitter().execute(resultCallback);
    }

    public interface Result
    {
        /**
         * Receives the body of a 200 response.
         */
        void onCompleted(final String response);
        void onFailure();
    }

    private class Submitter extends AsyncTask<Post.Result, Void, Void>
    {
        protected void onPreExecute()
        {
            // nothing to show progress, for now.
        }

        @Override
        @TargetApi(Build.VERSION_CODES.FROYO)
        protected Void doInBackground(final Post.Result... params)
        {
            // Connect and read timeouts of 20 seconds each are attached to this request through
            // its parameters.
            final HttpParams httpParameters = new BasicHttpParams();
            final int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            final int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // The client is named "stats" and is closed once the callback has run.
            AndroidHttpClient httpclient = AndroidHttpClient.newInstance("stats");
            final HttpPost httppost = new HttpPost(url);
            httppost.setParams(httpParameters);

            // Stays 0 if execute throws, so any exception lands in the failure branch below.
            int code = 0;
            HttpResponse response = null;

            try
            {
                httppost.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
                response = httpclient.execute(httppost);
                StatusLine stat = response.getStatusLine();
                code = stat.getStatusCode();

                // One retry only, and the second status is final: a first 500 then a 200 succeeds,
                // while two 500s fail.
                if (code != HttpStatus.SC_OK)
                {
                    // Retry the post
                    response = httpclient.execute(httppost);
                    code = response.getStatusLine().getStatusCode();
                }

            }
            catch (ClientProtocolException e)
            {

            }
            catch (IOException e)
            {

            }

            // check the response code
            if (code == HttpStatus.SC_OK)
            {
                // The response is non-null here, because the code only becomes 200 after execute
                // has returned.
                HttpEntity entity = response.getEntity();
                try
                {
                    params[0].onCompleted(EntityUtils.toString(entity));
                }
                catch (ParseException e)
                {
                    params[0].onFailure();
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    params[0].onFailure();
                    e.printStackTrace();
                }

            }
            else
            {
                params[0].onFailure();
            }

            httpclient.close();

            return null;
        }

        protected void onPostExecute(Void result)
        {
        }
    }
}
