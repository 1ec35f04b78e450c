/*
 * Builds ACTION_SEND intents for plain text or a PNG image. Both go through one helper that adds
 * the subject and text and opens a chooser titled with the subject.
 */
package com.lorsalor.game.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Sharing through an ACTION_SEND chooser.
 */
public class ShareUtils {
    public static void shareText(Context context, String subject, String link, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        share(context, intent, subject, link, text);
    }

    /**
     * The image is written to a PNG file that the intent carries.
     */
    public static void shareImage(Context context, String subject, String link, String text, Bitmap bitmap) {
        // The file name in the external cache never changes, so each share overwrites the previous
        // image.
        File file = new File(context.getExternalCacheDir(), "share.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The quality value has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            // When the write fails, nothing is shared.
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        share(context, intent, subject, link, text);
    }

    private static void share(Context context, Intent intent, String subject, String link, String text) {
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // An empty or null link leaves the text alone; otherwise the link follows the text after
        // one space.
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(link) ? text : text + " " + link);
        context.startActivity(Intent.createChooser(intent, subject));
    }
}
