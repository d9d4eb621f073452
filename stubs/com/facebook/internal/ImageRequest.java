// Stand-in for the Facebook Android SDK 3.x com.facebook.internal.ImageRequest (the one helper the
// app calls): the address of a user's profile picture. Nothing is fetched.
package com.facebook.internal;

import java.net.URI;
import java.net.URISyntaxException;

public final class ImageRequest {
    private static final String PROFILEPIC_URL_FORMAT = "https://graph.facebook.com/%s/picture";

    private ImageRequest() {
    }

    public static URI getProfilePictureUrl(String userId, int width, int height) throws URISyntaxException {
        StringBuilder query = new StringBuilder();
        if (height > 0) {
            query.append("height=").append(height);
        }
        if (width > 0) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append("width=").append(width);
        }
        if (query.length() > 0) {
            query.append('&');
        }
        query.append("migration_overrides=%7Boctober_2012%3Atrue%7D");
        return new URI(String.format(PROFILEPIC_URL_FORMAT, userId) + "?" + query);
    }
}
