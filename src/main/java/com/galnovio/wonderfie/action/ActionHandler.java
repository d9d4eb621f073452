package com.galnovio.wonderfie.action;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.galnovio.R;
import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.log.Logger;
import com.galnovio.wonderfie.request.RequestParams;
import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.task.ResponseCallback;

/**
 * Runs numbered actions of a screen off the UI thread. Subclasses implement handle(action,
 * params); request(...) runs it on a worker thread, shows a loading dialog while it runs when the
 * params ask for it, and hands the response to the callback on the UI thread. An action that
 * returns null or throws gives an error response.
 */
public abstract class ActionHandler {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Activity activity;

    public ActionHandler(Activity activity) {
        this.activity = activity;
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Does the work of one action on the calling (worker) thread.
     */
    public abstract ApiResponse handle(int action, RequestParams params);

    public void request(final int action, final RequestParams params, final ResponseCallback callback) {
        final boolean showProgress = params != null && params.isShowProgress();
        if (showProgress) {
            WFApp.getInstance().showLoadingDialog(activity, params.getMessage(), params.isCancelable());
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiResponse response;
                try {
                    response = handle(action, params);
                } catch (Exception e) {
                    Logger.error(ActionHandler.this.getClass(), "action " + action + " failed: " + e);
                    response = null;
                }
                if (response == null) {
                    response = new ApiResponse();
                    response.setError(true);
                    response.setMessage(WFApp.getInstance().getString(R.string.wf_request_failed));
                }
                final ApiResponse result = response;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (showProgress) {
                            WFApp.getInstance().dismissLoadingDialog();
                        }
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        }).start();
    }

    public void handle(int action, RequestParams params, ResponseCallback callback) {
        request(action, params, callback);
    }

    public void execute(int action, RequestParams params, ResponseCallback callback) {
        request(action, params, callback);
    }

    public void send(int action, RequestParams params, ResponseCallback callback) {
        request(action, params, callback);
    }

    public void sendRequest(int action, RequestParams params, ResponseCallback callback) {
        request(action, params, callback);
    }
}
