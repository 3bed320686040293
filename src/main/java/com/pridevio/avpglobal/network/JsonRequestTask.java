/*
 * Adapts HttpPostTask to the ResponseHandler callback: the anonymous listener forwards every
 * result, including "" on failure, to onTaskComplete, so the request and its error handling are
 * inherited unchanged.
 */
package com.pridevio.avpglobal.network;

import android.content.Context;

import com.pridevio.avpglobal.ResponseHandler;
import com.pridevio.avpglobal.listeners.ResponseListener;

import org.json.JSONObject;

/**
 * The same call as HttpPostTask, answering a ResponseHandler.
 */
public class JsonRequestTask extends HttpPostTask {

    public JsonRequestTask(Context context, JSONObject params, String url, final ResponseHandler handler) {
        super(context, params, url, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                handler.onTaskComplete(response);
            }
        });
    }
}
