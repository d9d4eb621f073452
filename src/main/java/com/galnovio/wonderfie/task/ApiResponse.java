package com.galnovio.wonderfie.task;

/**
 * Result of one action or server call: the data on success, or an error flag with a message.
 * A server return code other than success is kept in retCode.
 */
public class ApiResponse {

    private Object data;
    private boolean error = false;
    private String message;
    private int retCode = 0;
    private boolean networkError = false;

    public ApiResponse() {
    }

    public ApiResponse(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public boolean isError() {
        return error;
    }

    public boolean hasError() {
        return isError();
    }

    public boolean isSuccess() {
        return !error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public String getErrorMessage() {
        return getMessage();
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    /** The request did not reach the server or got no answer. */
    public void markNetworkError() {
        this.networkError = true;
    }
}
