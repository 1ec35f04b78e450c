/*
 * Builds and shows an AlertDialog whose item clicks go to the caller's listener; the title and the
 * single negative button are added only when their text is neither null nor empty.
 */
package com.lorsalor.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * A dialog listing items; an empty title or button is left out.
 */
public class ListDialog {
    public static void show(Context context, String title, String[] items, String button,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(button)) {
            // With a null listener the button still closes the dialog.
            builder.setNegativeButton(button, null);
        }
        builder.show();
    }
}
