/*
 * Shows one non-cancelable "Loading" ProgressDialog for the given context, creating a new dialog
 * on each show unless one is already visible.
 */
package com.android.saharagamesapp.Utility;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.saharagamesapp.R;

public class GoogleProgressDialog {
    Context context;
    ProgressDialog dialog;

    public GoogleProgressDialog(Context context) {
        this.context = context;
    }

    public void show() {
        try {
            // This guard stops a second show call from stacking another dialog on top of a visible
            // one.
            if (dialog == null || !dialog.isShowing()) {

                dialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
                dialog.setMessage("Loading");
                dialog.show();
                // Applied after show, so the back key and outside touches cannot close the dialog,
                // and only dismiss removes it.
                dialog.setCancelable(false);



            }
        } catch (Exception e) {
            // Any exception raised while showing falls back to dismissing whatever dialog is held.
            dismiss();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
