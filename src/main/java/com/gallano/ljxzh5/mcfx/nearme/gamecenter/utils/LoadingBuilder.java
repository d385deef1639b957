/*
 * Builds, without showing, a titleless dialog holding a spinner beside a text; the caller shows
 * and dismisses it.
 */
package com.gallano.ljxzh5.mcfx.nearme.gamecenter.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingBuilder {

    /**
     * The loading dialog: a spinner and the text.
     */
    public static Dialog createDialog(Context context, String text) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // Padding values are raw pixels, so the box looks smaller on denser screens.
        layout.setPadding(40, 30, 40, 30);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(30, 0, 0, 0);
        layout.addView(textView);
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }
}
