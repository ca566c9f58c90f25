/*
 * Base for objects that give a URL for a video id, holding an AsyncTask.
 */
package com.eldetix.qus.media;

import android.os.AsyncTask;

public abstract class BaseVideoObject {


    protected AsyncTask task;

    protected BaseVideoObject(AsyncTask task) {
        this.task = task;
    }

    public abstract String getUrl(String videoId);
}
