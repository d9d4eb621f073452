package com.galnovio.wonderfie.launch;

import android.os.Bundle;

/**
 * Options for opening a screen through BaseActivity/BaseFragment: extras for the intent and a
 * request code (-1 = no result wanted). Without a request code the opener also asks whether to
 * clear the whole stack, unwind to a destination activity or finish the current screen.
 */
public class ActivityLauncher {

    private Bundle extras;
    private int requestCode = -1;
    private boolean clearAll = false;
    private String destActivity;
    private boolean finishCurrent = false;

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isClearAll() {
        return clearAll;
    }

    public String getDestActivity() {
        return destActivity;
    }

    public boolean finishCurrent() {
        return finishCurrent;
    }
}
