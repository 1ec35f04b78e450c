/*
 * Shows a title bar with a back button over a list whose rows come from RecommendRepository. The
 * position of a tapped row picks the matching package id for a market link, and the back button
 * finishes the activity.
 */
package com.lorsalor.game.cnriddle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsalor.game.cnriddle.list.RecommendRepository;
import com.lorsalor.game.util.ToastUtils;
import com.lorsalor.game.widget.MMImageButton;

/**
 * Lists the recommended apps; a tapped one opens in the market.
 */
public class RecommendActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private RecommendRepository recommender;

    /**
     * Convenience launcher; the activity needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RecommendActivity.class));
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The position indexes the package-id array directly, so both recommend arrays must keep
        // the same length and order.
        intent.setData(Uri.parse("market://details?id=" + recommender.getPackageId(position)));
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(this, R.string.error_mm_none);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend);

        MMImageButton backButton = (MMImageButton) findViewById(R.id.home_back);
        backButton.setBackgroundResource(R.drawable.bottombar_button);
        backButton.setText(getString(R.string.back));
        backButton.setOnClickListener(this);
        ((TextView) findViewById(R.id.home_title)).setText(R.string.recommend_title);
        // Hidden as INVISIBLE rather than GONE, so the title bar keeps its layout.
        findViewById(R.id.home_menu).setVisibility(View.INVISIBLE);

        ListView list = (ListView) findViewById(R.id.recommend_list);
        recommender = new RecommendRepository(this);
        list.setAdapter(recommender);
        list.setOnItemClickListener(this);
    }
}
