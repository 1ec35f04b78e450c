/*
 * A paged level picker: a ViewPager swipes through pages of levels built by LevelPager from the
 * saved score history and level count, and a circle indicator follows the swipes. The starting
 * page is the one holding the level passed in the "current" extra. The share button captures the
 * whole screen as a bitmap and shares it with text naming the range of levels on the visible page.
 * Opening and closing both play a matching slide animation.
 */
package com.lorsalor.game.cnriddle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorsalor.game.util.BitmapUtils;
import com.lorsalor.game.util.GameSettings;
import com.lorsalor.game.util.ShareUtils;
import com.lorsalor.game.widget.MMImageButton;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * Level-page picker. It returns RESULT_OK with the picked level under "current", which HomeActivity
 * reads for request code 1101.
 */
public class GateActivity extends Activity implements View.OnClickListener {
    /**
     * The root view of the inflated layout, kept so that the whole screen can be captured for
     * sharing.
     */
    protected View shareView;
    protected MMImageButton backButton;
    protected TextView titleView;
    private MMImageButton shareButton;
    private ViewPager pager;
    private CirclePageIndicator pageIndicator;
    /**
     * Holds the paging data (page size, items per page, which page a level is on) for both the
     * share text and the starting page.
     */
    LevelPager levels;

    @SuppressWarnings("deprecation")
    private void shareCurrentPage() {
        // Range example with a page size of 20: page 2 gives firstLevel 40, and a full page of 20
        // items gives lastLevel 60. The text then shows "41" to "60", because the start is shown
        // 1-based while the end is exclusive and 0-based, which comes to the same number.
        final int currentPage = pager.getCurrentItem();
        final int firstLevel = levels.getPageSize() * currentPage;
        final int lastLevel = firstLevel + levels.getItemCount(currentPage);

        String title = getString(R.string.game_name);
        String link = "";
        String text = getString(R.string.share_gate, firstLevel + 1, lastLevel);
        shareView.setDrawingCacheEnabled(true);
        Bitmap cache = shareView.getDrawingCache();
        // The bitmap is copied before the drawing cache is disabled and destroyed, so the shared
        // image does not rely on the cached bitmap.
        Bitmap image = BitmapUtils.copy(cache);
        shareView.setDrawingCacheEnabled(false);
        shareView.destroyDrawingCache();

        ShareUtils.shareImage(this, title, link, text, image);
    }

    /**
     * Package-private entry point for returning the chosen level to the caller. The result must be
     * set before exitWithAnimation calls finish.
     */
    final void finishWithLevel(int level) {
        Intent data = new Intent();
        data.putExtra("current", level);
        setResult(RESULT_OK, data);
        exitWithAnimation();
    }

    public static void start(Activity context, int requestCode, int currentLevel) {
        Intent intent = new Intent(context, GateActivity.class);
        intent.putExtra("current", currentLevel);
        context.startActivityForResult(intent, requestCode);
        // The transition override must come right after startActivityForResult so that it applies
        // to this launch.
        context.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Back, the exit button and finishWithLevel all close through this method, so every exit plays
     * the same slide-out.
     */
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
            shareCurrentPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        shareView = View.inflate(this, R.layout.gate, null);
        setContentView(shareView);

        // GameSettings must be initialised before the score history and level count are read on
        // the next line.
        GameSettings.init(this);

        levels = new LevelPager(this, GameSettings.getScoreHistory(), GameSettings.getLevelCount());

        backButton = (MMImageButton) findViewById(R.id.home_back);
        backButton.setBackgroundResource(R.drawable.bottombar_button);
        backButton.setText(getString(R.string.game_exit));
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.home_title);
        titleView.setText(R.string.gate_title);

        shareButton = (MMImageButton) findViewById(R.id.home_menu);
        shareButton.setText(getString(R.string.share));
        shareButton.setOnClickListener(this);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new LevelPageAdapter(this));

        pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator is registered as the pager's page-change listener so that its dots follow
        // swipes. setViewPager then jumps to the page that holds the level passed in.
        pager.setOnPageChangeListener(pageIndicator);
        pageIndicator.setViewPager(pager, levels.getPageOfLevel(getIntent().getIntExtra("current", 0)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSettings.resume(this);
    }
}
