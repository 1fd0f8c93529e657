/*
 * Groups integer dialog identifiers as shared constants; they are distinct codes, not a sequence.
 */
package com.normeno.voiceeffect.magicvoicechanger.task;

public interface IDBConstantURL {


    //thong bao
    public final static int DIALOG_EMPTY = 2;

    public final static int DIALOG_SEVER_ERROR = 19;

    public final static int DIALOG_LOSE_CONNECTION = 1;

    public final static int DIALOG_QUIT_APPLICATION = 8;


}
