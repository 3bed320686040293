package com.pridevio.avpglobal;

/**
 * Receives the body of a JsonRequestTask's response, or "" when the call failed.
 */
public interface ResponseHandler {
    void onTaskComplete(String response);
}
