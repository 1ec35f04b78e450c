/*
 * A Button subclass that only forwards context and XML attributes to Button, adding no behaviour.
 */
package com.lorsalor.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A header bar button that shows a word.
 */
public class MMImageButton extends Button {
    public MMImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
