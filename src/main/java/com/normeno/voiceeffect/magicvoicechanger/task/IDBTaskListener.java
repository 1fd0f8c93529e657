/*
 * Steps DBTask calls in order: before, in the background, then after.
 */
package com.normeno.voiceeffect.magicvoicechanger.task;

public interface IDBTaskListener {

    void onPreExcute();

    void onDoInBackground();

    void onPostExcute();
}
