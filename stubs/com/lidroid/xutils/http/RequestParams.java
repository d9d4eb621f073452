// Stand-in for xUtils' com.lidroid.xutils.http.RequestParams: the body of a POST, sent as a
// url-encoded form, or as multipart/form-data once a file is added.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public RequestParams() {
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    /**
     * Builds the request body: multipart when files were added, else a url-encoded form.
     */
    public HttpEntity getEntity() {
        if (fileParams.isEmpty()) {
            return new UrlEncodedFormEntity(bodyParams, UTF_8);
        }
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        builder.setCharset(UTF_8);
        ContentType text = ContentType.create("text/plain", UTF_8);
        for (NameValuePair pair : bodyParams) {
            builder.addTextBody(pair.getName(), pair.getValue() == null ? "" : pair.getValue(), text);
        }
        for (Map.Entry<String, File> entry : fileParams.entrySet()) {
            File file = entry.getValue();
            builder.addBinaryBody(entry.getKey(), file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
        }
        return builder.build();
    }
}
