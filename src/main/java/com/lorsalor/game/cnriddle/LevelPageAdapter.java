/*
 * Builds each pager page on demand from the gate activity's LevelPager. The page index picks a
 * slice of level numbers, and each level becomes a button tagged with its absolute level. A tap
 * hands that level back through finishWithLevel.
 */
package com.lorsalor.game.cnriddle;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A page of level buttons, four in a row; a tapped one returns its level.
 */
public class LevelPageAdapter extends PagerAdapter implements View.OnClickListener {
    private final GateActivity gate;

    public LevelPageAdapter(GateActivity gate) {
        this.gate = gate;
    }

    @Override
    public int getCount() {
        return gate.levels.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(gate);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // Absolute index of the page's first level; with 20 levels per page, page 2 starts at
        // level 40.
        int first = position * gate.levels.getPageSize();
        for (int i = 0; i < gate.levels.getItemCount(position); i++) {
            // A new row with weight sum 4 starts at every fourth button, and each button takes a
            // quarter of the width. So 7 items give rows of 4 and 3, and the short row leaves a
            // gap.
            if (i % 4 == 0) {
                row = new LinearLayout(gate);
                row.setWeightSum(4);
                page.addView(row);
            }
            Button button = new Button(gate);
            button.setText(gate.levels.getLabel(first + i));
            button.setTag(first + i);
            button.setOnClickListener(this);
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public void onClick(View view) {
        gate.finishWithLevel((Integer) view.getTag());
    }
}
