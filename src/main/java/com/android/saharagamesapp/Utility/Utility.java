package com.android.saharagamesapp.Utility;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.saharagamesapp.R;

/**
 * Builds the "Loading" dialog every screen shows around its requests. It is shown at once and
 * returned, so callers dismiss it right after creating it and show it again per request.
 */
public class Utility {

    public static ProgressDialog progressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
        dialog.setMessage("Loading");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
