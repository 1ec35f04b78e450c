/*
 * Renders the chat-style history. Each QueryResultRepository becomes a fresh row of text, aligned
 * and coloured by who spoke, followed by one button per action. Button tags hold the Runnable to
 * run. The completed flag gates these buttons: appending an item that has actions re-opens them,
 * and setCompleted(false) locks them.
 */
package com.lorsalor.game.cnriddle.list;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsalor.game.cnriddle.HomeActivity;

import java.util.ArrayList;

/**
 * The history list. The items' buttons act only while the list is completed, that is, while no
 * level is being played.
 */
public class LevelListAdapter extends BaseAdapter implements View.OnClickListener {
    private final HomeActivity home;
    /**
     * The list only grows and items are never removed, so positions double as ids.
     */
    private final ArrayList<QueryResultRepository> items = new ArrayList<QueryResultRepository>();
    /**
     * Starts true, so buttons work before any level is played.
     */
    private boolean completed = true;

    public LevelListAdapter(HomeActivity home) {
        this.home = home;
    }

    /**
     * Adds an item at the end. Items with buttons (greetings, results, finished) complete the list.
     */
    public void append(QueryResultRepository item) {
        items.add(item);
        if (!item.actions.isEmpty()) {
            completed = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list; it only changes whether later taps run.
     */
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueryResultRepository item = items.get(position);
        // A new view is built every time; convertView is not reused.
        LinearLayout view = new LinearLayout(home);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setPadding(16, 8, 16, 8);
        TextView text = new TextView(home);
        text.setText(item.text);
        // Player lines are right-aligned in dark blue, and game lines are left-aligned in black.
        text.setTextColor(item.fromPlayer ? Color.rgb(0x0d, 0x47, 0xa1) : Color.BLACK);
        text.setGravity(item.fromPlayer ? Gravity.RIGHT : Gravity.LEFT);
        view.addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < item.labels.size(); i++) {
            Button button = new Button(home);
            button.setText(item.labels.get(i));
            // Labels and actions share indices because addButton adds to both together.
            button.setTag(item.actions.get(i));
            button.setOnClickListener(this);
            view.addView(button);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if (completed) {
            ((Runnable) view.getTag()).run();
        }
    }
}
