/*
 * Draws one bar per recorded level from the score history, left to right in level order, with the
 * level number under each bar. Each bar stacks first-try riddles in green and multiple-try riddles
 * in amber. Bars are scaled so that ten riddles fill the height above the labels.
 */
package com.lorsalor.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorsalor.game.cnriddle.R;
import com.lorsalor.game.riddle.ScoreHistory;
import com.lorsalor.game.riddle.Statistics;

/**
 * A bar a recorded level: first tries at the bottom, several tries above, out of ten riddles.
 */
public class GraphView extends View {
    private ScoreHistory scoreHistory;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 14 density-independent pixels, scaled to the screen.
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public void setScoreHistory(ScoreHistory scoreHistory) {
        this.scoreHistory = scoreHistory;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.BLACK);
        // With no history or no records, a message is drawn at mid-height instead.
        if (scoreHistory == null || scoreHistory.getRecords().isEmpty()) {
            canvas.drawText(getContext().getString(R.string.graph_empty), 10, getHeight() / 2, paint);
            return;
        }
        // There are at least ten slots, so 4 records on a 400-pixel view give bars 40 wide; more
        // than ten records narrow the bars to fit.
        float barWidth = getWidth() / (float) Math.max(10, scoreHistory.getRecords().size());
        // Leaves room below the bars for the label text plus 4 pixels.
        float bottom = getHeight() - paint.getTextSize() - 4;
        float unit = bottom / 10;
        float left = 0;
        for (Statistics statistics : scoreHistory.getRecords()) {
            // With a bottom at 220 pixels the unit is 22, so 7 first tries rise 154 pixels.
            float firstTop = bottom - statistics.getFirstTry() * unit;
            paint.setColor(Color.rgb(0x2e, 0x7d, 0x32));
            canvas.drawRect(left + 2, firstTop, left + barWidth - 2, bottom, paint);
            paint.setColor(Color.rgb(0xf9, 0xa8, 0x25));
            canvas.drawRect(left + 2, firstTop - statistics.getMultipleTries() * unit, left + barWidth - 2, firstTop, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(statistics.getCategoryId() + 1), left + 2, getHeight() - 2, paint);
            left += barWidth;
        }
    }
}
