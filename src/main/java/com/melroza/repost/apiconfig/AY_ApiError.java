package com.melroza.repost.apiconfig;

import java.io.Serializable;

/**
 * An error answer of the server, parsed with Gson and passed as the intent.extra.apiError extra.
 * Serializable so it can travel in an Intent.
 */
public class AY_ApiError implements Serializable {

    public int status;

    public String title;

    public String message;

    public int getStatus() {
        return this.status;
    }

    public String getTitle() {
        return this.title;
    }

    public String getMessage() {
        return this.message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
