package com.galnovio.wonderfie.request;

/**
 * Input of one ActionHandler request: the data the action reads, and how the request is shown
 * (a loading dialog with a message, cancelable or not).
 */
public class RequestParams {

    private Object data;
    private boolean showProgress = false;
    private boolean cancelable = false;
    private String message;

    public RequestParams() {
    }

    public RequestParams(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
