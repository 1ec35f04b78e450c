/*
 * A hidden scrolling panel that attaches itself beside the history list when it is built. Its
 * itemContainer is left empty here. Any clickable child added there must carry its search text as
 * a String tag, because onClick casts the tag.
 */
package com.lorsalor.game.cnriddle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * The choices panel over the history list; a tapped choice closes it and answers with the choice.
 */
public class MenuPanel extends ScrollView implements View.OnClickListener {
    final LinearLayout itemContainer;
    private final HomeActivity home;

    public MenuPanel(HomeActivity home) {
        super(home);
        this.home = home;
        itemContainer = new LinearLayout(home);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        addView(itemContainer);
        setBackgroundResource(R.color.panel);
        // Starts hidden. It is added to the history list's parent right after, so the history view
        // must already exist when this is built.
        setVisibility(GONE);
        ((ViewGroup) home.findViewById(R.id.history).getParent()).addView(this,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        setVisibility(GONE);
        home.search((String) view.getTag());
    }
}
