/*
 * Feeds the names array to a one-line list adapter and keeps the packages array alongside it,
 * looked up by the same row position.
 */
package com.lorsalor.game.cnriddle.list;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.lorsalor.game.cnriddle.R;

/**
 * The recommended apps, from plain string-arrays that stand in for the app-store feed.
 */
public class RecommendRepository extends ArrayAdapter<String> {
    private final String[] packageIds;

    public RecommendRepository(Context context) {
        super(context, android.R.layout.simple_list_item_1, context.getResources().getStringArray(R.array.recommend_names));
        packageIds = context.getResources().getStringArray(R.array.recommend_packages);
    }

    public String getPackageId(int position) {
        // The position must lie within the packages array; a row beyond its end would throw.
        return packageIds[position];
    }
}
