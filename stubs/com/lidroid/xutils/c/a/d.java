// Stand-in for xUtils' com.lidroid.xutils.http.callback.RequestCallBack (shipped obfuscated as
// com.lidroid.xutils.c.a.d): the callbacks of a download, called on the main thread.
package com.lidroid.xutils.c.a;

public abstract class d<T> {

    /** The request starts. */
    public void a() {
    }

    /** Progress: bytes received so far. */
    public void a(long bytesDone) {
    }

    /** The download finished and the file is complete. */
    public abstract void b();

    /** The download failed or was cancelled. */
    public abstract void c();
}
