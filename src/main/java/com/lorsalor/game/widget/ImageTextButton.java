/*
 * A Button subclass whose one constructor hands context and XML attributes to Button unchanged, so
 * it works as a plain Button.
 */
package com.lorsalor.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows a word and, where it is given one, an image above it.
 */
public class ImageTextButton extends Button {
    public ImageTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
