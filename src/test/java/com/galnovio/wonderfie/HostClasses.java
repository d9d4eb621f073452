package com.galnovio.wonderfie;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * The host's class loading (a Robolectric plugin, registered for every run in
 * src/test/resources/META-INF/services). Robolectric's android-all still holds a few classes of the
 * old Apache HttpClient that Android once carried (org.apache.http.conn.ssl.SSLSocketFactory among
 * them) and prefers them over the app's HttpClient 4.5, whose https scheme then fails with
 * IncompatibleClassChangeError. Here org.apache.http comes from the app's class path alone.
 */
public class HostClasses extends AndroidConfigurer {

    public HostClasses(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
