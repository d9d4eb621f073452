// Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest (only its HttpMethod enum is used).
package com.lidroid.xutils.http.client;

/**
 * Holds the request methods that {@link com.lidroid.xutils.HttpUtils} accepts.
 */
public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
