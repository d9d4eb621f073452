// Stand-in for the Facebook Android SDK 3.x com.facebook.model.GraphUser: the signed-in user.
package com.facebook.model;

public interface GraphUser {

    String getId();

    String getName();

    /** A field of the user's profile by its Graph API name ("gender", ...), or null. */
    Object getProperty(String name);
}
