/*
 * A horizontal bar of four equal buttons that stays hidden until shown and attaches itself to the
 * bottom of the history list's parent. Taps are told apart by comparing the view against the
 * stored button fields, and each button maps to a home action.
 */
package com.lorsalor.game.cnriddle;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Help with the current riddle, shown over the list above the bottom bar: hint, skip, search the
 * web and ask a friend. Each closes the panel.
 */
public class SuggestionPanel extends LinearLayout implements View.OnClickListener {
    private final HomeActivity home;
    private final Button hintButton;
    private final Button skipButton;
    /**
     * The friend button is not kept; onClick treats any view it does not match as that button.
     */
    private final Button searchButton;

    public SuggestionPanel(HomeActivity home) {
        super(home);
        this.home = home;
        hintButton = addButton(R.string.suggest_hint);
        skipButton = addButton(R.string.suggest_skip);
        searchButton = addButton(R.string.suggest_search);
        addButton(R.string.suggest_friend);
        setBackgroundResource(R.color.panel);
        // Added to the history view's parent with FrameLayout params, so that parent must be a
        // FrameLayout for the bottom gravity to apply.
        setVisibility(GONE);
        ((ViewGroup) home.findViewById(R.id.history).getParent()).addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private Button addButton(int label) {
        Button button = new Button(getContext());
        button.setText(label);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the row evenly, giving each of the four buttons a quarter.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onClick(View view) {
        setVisibility(GONE);
        if (view == hintButton) {
            home.showHints();
        } else if (view == skipButton) {
            home.clearAnswer();
        } else if (view == searchButton) {
            home.openLevelLink();
        } else {
            home.shareLevel();
        }
    }
}
