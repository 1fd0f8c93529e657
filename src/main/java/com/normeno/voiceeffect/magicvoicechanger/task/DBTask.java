/*
 * Runs a listener's three callbacks as an AsyncTask: onPreExcute and onPostExcute on the UI
 * thread, onDoInBackground on a worker thread, in that order; a null listener makes every step do
 * nothing.
 */
package com.normeno.voiceeffect.magicvoicechanger.task;

import android.os.AsyncTask;

public class DBTask extends AsyncTask<Void, Void, Void> {

    private IDBTaskListener mTaskListener;

    public DBTask(IDBTaskListener mTaskListener) {
        this.mTaskListener = mTaskListener;
    }

    @Override
    protected void onPreExecute() {
        if (mTaskListener != null) {
            mTaskListener.onPreExcute();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (mTaskListener != null) {
            mTaskListener.onDoInBackground();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (mTaskListener != null) {
            mTaskListener.onPostExcute();
        }
    }

}
