/*
 * A package-private value holder, built by LevelRepository and drawn by LevelListAdapter.
 */
package com.lorsalor.game.cnriddle.list;

import java.util.ArrayList;

/**
 * One item of the history list: a text, from the game or from the player, and its buttons.
 */
public class QueryResultRepository {
    final String text;
    final boolean fromPlayer;
    final ArrayList<String> labels = new ArrayList<String>();
    final ArrayList<Runnable> actions = new ArrayList<Runnable>();

    QueryResultRepository(String text, boolean fromPlayer) {
        this.text = text;
        this.fromPlayer = fromPlayer;
    }

    /**
     * Returns this so buttons can be chained. Labels and actions grow together and must stay
     * index-aligned.
     */
    QueryResultRepository addButton(String label, Runnable action) {
        labels.add(label);
        actions.add(action);
        return this;
    }
}
