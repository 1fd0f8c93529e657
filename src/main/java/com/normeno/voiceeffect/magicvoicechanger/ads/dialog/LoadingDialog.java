/*
 * A dialog with no title that shows the progress_dialog layout. Back presses and outside touches
 * can't dismiss it, so whoever shows it must dismiss it.
 */
package com.normeno.voiceeffect.magicvoicechanger.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import funnyvoiceeffect.soundeffect.dalgonaapps.R;

/**
 * A dialog that shows a progress indicator while an ad loads.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        setCancelable(false);
    }
}
