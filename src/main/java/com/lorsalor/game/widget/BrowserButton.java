/*
 * An ImageTextButton whose label follows a loading flag; isLoading exposes the flag to callers
 * choosing between stop and reload.
 */
package com.lorsalor.game.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lorsalor.game.cnriddle.R;

/**
 * The browser's reload button; while a page loads it stops the load instead.
 */
public class BrowserButton extends ImageTextButton {
    private boolean loading;

    public BrowserButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts in the not-loading state, so the refresh label shows from creation.
        setLoading(false);
    }

    public void setImage(int resId) {
        // Places the image above the text.
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        setText(loading ? R.string.stop : R.string.refresh);
    }
}
