package com.galnovio.wonderfie.task;

/**
 * Receives the result of an ActionHandler request on the UI thread.
 */
public interface ResponseCallback {

    void onResponse(ApiResponse response);
}
