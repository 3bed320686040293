package com.pridevio.avpglobal.listeners;

/**
 * Receives the body of an HttpPostTask's response, or "" when the call failed.
 */
public interface ResponseListener {
    void onResponse(String response);
}
