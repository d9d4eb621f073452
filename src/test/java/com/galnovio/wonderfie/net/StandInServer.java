package com.galnovio.wonderfie.net;

import android.content.ContentResolver;
import android.provider.Settings;

import com.galnovio.wonderfie.util.ConfigManager;

import org.robolectric.RuntimeEnvironment;

import java.net.BindException;
import java.net.URI;

/**
 * Starts the stand-in server (stubs/server) once per test JVM, on the port that assets/config.ini
 * names in [Domain] url, so that the app's own gateway discovery finds it, with the sign-in
 * services' stand-in (server.SignIn); and gives the test device the id every request carries
 * (Robolectric has none).
 */
public final class StandInServer {
    private StandInServer() {
    }

    public static synchronized void ensureStarted() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        if (Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "robolectric-device");
        }
        if (server.Main.getPort() > 0) {
            return;
        }
        try {
            // the sign-in services' web APIs, at the port of their https URLs
            server.SignIn.start(443);
        } catch (BindException e) {
            throw new IllegalStateException("port 443 for the sign-in services' stand-in is taken or not allowed", e);
        }
        URI gateway = new URI(ConfigManager.getInstance().getConfigValue("Domain", "url"));
        try {
            server.Main.start(gateway.getPort());
        } catch (BindException e) {
            throw new IllegalStateException("port " + gateway.getPort() + " of config.ini is taken", e);
        }
    }
}
