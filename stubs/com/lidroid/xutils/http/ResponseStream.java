// Stand-in for xUtils' com.lidroid.xutils.http.ResponseStream: the answer of a synchronous request.
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class ResponseStream {
    private final HttpResponse response;

    public ResponseStream(HttpResponse response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.getStatusLine().getStatusCode();
    }

    /**
     * Reads the whole body as text (UTF-8 unless the response names another charset).
     */
    public String readString() throws IOException {
        if (response.getEntity() == null) {
            return "";
        }
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
