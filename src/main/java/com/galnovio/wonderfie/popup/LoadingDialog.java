package com.galnovio.wonderfie.popup;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.galnovio.R;

/**
 * Indeterminate progress dialog shown while a request runs (WFApp.showLoadingDialog). Without a
 * message of its own it says "Loading".
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
        super.setMessage(context.getString(R.string.wf_loading));
    }

    @Override
    public void setMessage(CharSequence message) {
        if (!TextUtils.isEmpty(message)) {
            super.setMessage(message);
        }
    }
}
