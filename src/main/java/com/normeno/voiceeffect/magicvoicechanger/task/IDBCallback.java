/*
 * Declares one callback with no arguments and no result.
 */
package com.normeno.voiceeffect.magicvoicechanger.task;

public interface IDBCallback {

    void onAction();
}
