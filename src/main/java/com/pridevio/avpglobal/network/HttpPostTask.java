/*
 * Runs one JSON POST off the main thread. The constructor captures the body, the address and the
 * listener; doInBackground writes the JSON as UTF-8 and reads the whole reply; onPostExecute hands
 * the result to the listener on the main thread. Any exception while connecting, writing or
 * reading is logged and becomes "", so a listener cannot tell a failed call from an empty reply.
 */
package com.pridevio.avpglobal.network;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.pridevio.avpglobal.listeners.ResponseListener;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON object to the school's server and hands the response body, or "" when the call
 * fails, to the listener on the main thread.
 */
public class HttpPostTask extends AsyncTask<String, Void, String> {

    Context context;
    JSONObject params;
    String url;
    ResponseListener listener;

    public HttpPostTask(Context context, JSONObject params, String url, ResponseListener listener) {
        this.context = context;
        this.params = params;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(params.toString().getBytes("UTF-8"));
            out.close();
            // HttpURLConnection's getInputStream throws for status codes of 400 and above, so a
            // 4xx or 5xx reply falls into the catch and yields "" instead of the error body.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder response = new StringBuilder();
            // readLine drops the line breaks, so a reply sent as the two lines "{" and "}" reaches
            // the listener as "{}".
            for (String line; (line = reader.readLine()) != null; ) {
                response.append(line);
            }
            reader.close();
            return response.toString();
        } catch (Exception e) {
            Log.e("Exception", url + " " + e);
            return "";
        }
    }

    @Override
    protected void onPostExecute(String response) {
        listener.onResponse(response);
    }
}
