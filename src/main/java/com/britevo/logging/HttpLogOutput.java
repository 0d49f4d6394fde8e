/*
 * Buffers raw log text and sends it to a remote HTTPS endpoint as form posts. Logger writes each
 * formatted line piece by piece through write. When the buffer passes MESSAGE_SIZE characters, or
 * when flush is called directly, the text is copied out and the buffer is cleared. A Submitter
 * task then posts the copy off the calling thread, together with the user token and a per-instance
 * session id. The leveled methods do nothing because isRaw reports true.
 */
package com.britevo.logging;

import android.annotation.TargetApi;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Raw log output that ignores the leveled calls, batches written text and posts each batch over
 * HTTPS on a background task.
 */
public class HttpLogOutput implements LogOutput {
    /**
     * Flush threshold in characters; the check is strictly greater, so a batch can exceed it, e.g.
     * 1000 buffered plus a 100-character write gives 1100 and triggers a flush.
     */
    private static final int MESSAGE_SIZE = 1024;

    private volatile String userToken;
    private volatile String userSession;
    private volatile StringBuilder messageBuilder = new StringBuilder();

    public HttpLogOutput(String userToken) {
        this.userToken = userToken;
        // A fresh random UUID per instance, so every batch posted by one output carries the same
        // session value.
        userSession = UUID.randomUUID().toString();
    }

    public void trace(String identity, String message) { }
    public void debug(String identity, String message) { }
    public void info(String identity, String message) { }
    public void warn(String identity, String message) { }
    public void error(String identity, String message) { }
    public boolean isRaw() {return true;}
    /**
     * Synchronized with flush so appends cannot interleave with the copy-and-clear; the nested
     * flush call reenters the same lock.
     */
    public synchronized void write(String message) {
        messageBuilder.append(message);
        if (messageBuilder.length() > MESSAGE_SIZE) flush();
    }
    public synchronized void flush() {
        // The buffer is turned into a string before it is cleared on the next line; reversing the
        // order would post empty text. An empty buffer is still posted, as an empty message field.
        new Submitter().execute(prepareData(messageBuilder.toString()));
        messageBuilder.delete(0, messageBuilder.length());
    }
    /**
     * Builds the three form fields sent with each batch: user token, session id and the log text.
     */
    private List<NameValuePair> prepareData(String message) {
        List<NameValuePair> values;
        values = new ArrayList<>();
        values.add(new BasicNameValuePair("user_name", userToken));
        values.add(new BasicNameValuePair("session", userSession));
        values.add(new BasicNameValuePair("message", message));
        return values;
    }

    /**
     * Background task that posts one batch of form fields; only the first list passed to execute
     * is sent.
     */
    private class Submitter extends AsyncTask<List<NameValuePair>, Void, Void> {
        @Override protected void onPreExecute() {}
        @TargetApi(Build.VERSION_CODES.FROYO)
        @Override protected Void doInBackground(List<NameValuePair>... fields) {
            // Connection and socket read timeouts are both 20000 ms, i.e. 20 seconds.
            HttpParams httpParameters = new BasicHttpParams();
            int timeoutConnection = 20000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 20000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            AndroidHttpClient httpclient = AndroidHttpClient.newInstance("stats");
            HttpPost httppost = new HttpPost("https://stats.example/log.php");
            httppost.setParams(httpParameters);
            try {
                httppost.setEntity(new UrlEncodedFormEntity(fields[0], "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                StatusLine stat = response.getStatusLine();
                int status = stat.getStatusCode();
                // Any non-200 status triggers a second identical post whose response is not
                // examined.
                if (status != HttpStatus.SC_OK) {
                    // Retry once
                    httpclient.execute(httppost);
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            // Protocol and I/O errors are swallowed by the empty catch blocks, so that batch is
            // dropped; the client is closed after the try either completes or hits one of those
            // caught exceptions.
            httpclient.close();
            return null;
        }
        @Override protected void onPostExecute(Void result) {}
    }
}
