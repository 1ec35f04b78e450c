// Stand-in for the ad service's banner: one plain placeholder view in the frame it is given.
package com.lorsalor.game.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdBanner {
    private TextView placeholder;

    public void attach(Activity activity, LinearLayout frame) {
        placeholder = new TextView(activity);
        placeholder.setText("广告");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        frame.addView(placeholder, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void resume() {
    }

    public void destroy() {
        if (placeholder != null && placeholder.getParent() != null) {
            ((LinearLayout) placeholder.getParent()).removeView(placeholder);
        }
    }
}
