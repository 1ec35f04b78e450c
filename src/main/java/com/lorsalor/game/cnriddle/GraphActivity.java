/*
 * Shows the player's score history as a graph, with a back button and a share button in the title
 * bar. On create it reads the history from GameSettings and hands it to the graph view. Sharing
 * captures the whole inflated layout as a bitmap and passes it with fixed text to ShareUtils.
 * Opening and closing use the same slide animations as the level picker.
 */
package com.lorsalor.game.cnriddle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsalor.game.util.BitmapUtils;
import com.lorsalor.game.util.GameSettings;
import com.lorsalor.game.util.ShareUtils;
import com.lorsalor.game.widget.GraphView;
import com.lorsalor.game.widget.MMImageButton;

public class GraphActivity extends Activity implements View.OnClickListener {
    /**
     * The root view of the layout, kept so the whole screen can be captured when sharing.
     */
    protected View shareView;
    protected MMImageButton backButton;
    protected TextView titleView;
    protected MMImageButton shareButton;
    private GraphView graphView;

    @SuppressWarnings("deprecation")
    private void shareGraph() {
        String title = getString(R.string.game_name);
        String link = "";
        String text = getString(R.string.share_graph);
        shareView.setDrawingCacheEnabled(true);
        Bitmap cache = shareView.getDrawingCache();
        // The image is copied before the drawing cache is disabled and destroyed, so the shared
        // bitmap does not rely on the cached one.
        Bitmap image = BitmapUtils.copy(cache);
        shareView.setDrawingCacheEnabled(false);
        shareView.destroyDrawingCache();

        ShareUtils.shareImage(this, title, link, text, image);
    }

    public static void start(Activity context) {
        context.startActivity(new Intent(context, GraphActivity.class));
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void exitWithAnimation() {
        finish();
        overridePendingTransition(R.anim.slide_left_out, R.anim.slide_right_out);
    }

    @Override
    public void onBackPressed() {
        exitWithAnimation();
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            exitWithAnimation();
        } else if (view == shareButton) {
            shareGraph();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareView = View.inflate(this, R.layout.graph, null);
        setContentView(shareView);

        // Must run before getScoreHistory is read below.
        GameSettings.init(this);

        backButton = (MMImageButton) findViewById(R.id.home_back);
        backButton.setBackgroundResource(R.drawable.bottombar_button);
        backButton.setText(getString(R.string.game_exit));
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.home_title);
        titleView.setText(R.string.graph_title);

        shareButton = (MMImageButton) findViewById(R.id.home_menu);
        shareButton.setText(getString(R.string.share));
        shareButton.setOnClickListener(this);

        graphView = (GraphView) findViewById(R.id.thermometer);
        // The history is read only once, here, so the graph reflects the scores as they were when
        // the screen opened.
        graphView.setScoreHistory(GameSettings.getScoreHistory());
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSettings.resume(this);
    }
}
