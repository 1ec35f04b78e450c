/*
 * Routes a tap in the help dialog to the home-screen action for that item's index.
 */
package com.lorsalor.game.cnriddle;

import android.content.DialogInterface;

/**
 * The help menu, in the order of R.array.menu_items: score graph, recommended apps, rate this game.
 */
public class HelpMenuListener implements DialogInterface.OnClickListener {
    private final HomeActivity home;

    public HelpMenuListener(HomeActivity home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            home.openGraph();
        } else if (which == 1) {
            home.openRecommend();
        } else {
            // Any index other than 0 or 1 falls through to the market, so the array must keep that
            // item last.
            home.openMarket();
        }
    }
}
