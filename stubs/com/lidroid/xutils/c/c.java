// Stand-in for xUtils' com.lidroid.xutils.http.HttpHandler (shipped obfuscated as
// com.lidroid.xutils.c.c): a running download that can be cancelled.
package com.lidroid.xutils.c;

import org.apache.http.client.methods.HttpRequestBase;

public class c {
    private final HttpRequestBase request;
    private volatile boolean cancelled;

    public c(HttpRequestBase request) {
        this.request = request;
    }

    /** Cancels the download: the connection is aborted and the callback gets a failure. */
    public void a() {
        cancelled = true;
        request.abort();
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
