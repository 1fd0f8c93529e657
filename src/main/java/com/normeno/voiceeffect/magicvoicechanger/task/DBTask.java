package com.normeno.voiceeffect.magicvoicechanger.task;

import android.os.AsyncTask;

/**
 * Runs the listener's three hooks around one background pass; a null listener makes the task a
 * no-op.
 */
public class DBTask extends AsyncTask<Void, Void, Void> {

    private IDBTaskListener mDownloadListener;

    public DBTask(IDBTaskListener mDownloadListener) {
        this.mDownloadListener = mDownloadListener;
    }

    @Override
    protected void onPreExecute() {
        if (mDownloadListener != null) {
            mDownloadListener.onPreExcute();
        }
    }

    /**
     * Runs on the worker thread, so the listener must not touch views here.
     */
    @Override
    protected Void doInBackground(Void... params) {
        if (mDownloadListener != null) {
            mDownloadListener.onDoInBackground();
        }
        return null;
    }

    /**
     * Runs on the UI thread after the background hook returns.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        if (mDownloadListener != null) {
            mDownloadListener.onPostExcute();
        }
    }

}
