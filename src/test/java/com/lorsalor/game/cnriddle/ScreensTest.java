/*
 * Robolectric tests of the screens HomeActivity reaches: the menu dialog, sharing,
 * recommendations, the in-app browser, the level gate and the score graph. Every test starts with
 * level 1 being played, and started activities are read back from Robolectric's record of the next
 * started intent, each read consuming one. Shares go through a chooser, which shared() unwraps to
 * the intent inside.
 */
package com.lorsalor.game.cnriddle;

import static com.lorsalor.game.cnriddle.GameStartTest.itemText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsalor.game.riddle.Statistics;
import com.lorsalor.game.util.GameSettings;
import com.lorsalor.game.widget.BrowserButton;
import com.lorsalor.game.widget.GraphView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The menu, sharing and the screens that home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private HomeActivity home;

    @Before
    public void setUp() {
        home = GameStartTest.startFirstLevel();
    }

    @After
    public void tearDown() {
        GameSettings.release();
    }

    private static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void chooseMenuItem(int which) {
        home.findViewById(R.id.menu_button).performClick();
        // The menu button opens an AlertDialog whose items are clicked by position: 0 the graph, 1
        // recommendations, 2 the market page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    @Test
    public void menuReachesGraphRecommendationsAndMarket() {
        chooseMenuItem(0);
        assertEquals(GraphActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        chooseMenuItem(1);
        assertEquals(RecommendActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        chooseMenuItem(2);
        assertEquals(Uri.parse("market://details?id=com.lorsalor.game.cnriddle"), shadowOf(home).getNextStartedActivity().getData());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, so the market link falls back to the error toast.
        shadowOf(home.getApplication()).checkActivities(true);
        chooseMenuItem(2);
        assertEquals(home.getString(R.string.error_mm_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharingSendsTheRiddleOrTheWholeScreen() {
        home.shareLevel();
        assertEquals(home.getString(R.string.share_level, home.currentLevel.getCurrentRiddle().getQuestion()),
                shared(home).getStringExtra(Intent.EXTRA_TEXT));

        // Only the text argument is checked; "s" is not read back.
        home.shareScreen("s", "t");
        Intent intent = shared(home);
        assertEquals("t", intent.getStringExtra(Intent.EXTRA_TEXT));
        // The screenshot goes out as a file Uri, and its height equals the header, the list and
        // the volley_bar stacked, so all three are drawn into it.
        Bitmap image = BitmapFactory.decodeFile(((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        int height = home.findViewById(R.id.home_header).getHeight() + home.findViewById(R.id.history).getHeight()
                + home.findViewById(R.id.volley_bar).getHeight();
        assertEquals(height, image.getHeight());
    }

    @Test
    public void recommendedAppOpensInTheMarketOrTellsThereIsNone() {
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        ListView list = (ListView) recommend.findViewById(R.id.recommend_list);
        // Item 0 links to this game's own market page; the same click with checkActivities on
        // shows the error toast.
        shadowOf(list).performItemClick(0);
        assertEquals(Uri.parse("market://details?id=com.lorsalor.game.cnriddle"),
                shadowOf(recommend).getNextStartedActivity().getData());
        shadowOf(recommend.getApplication()).checkActivities(true);
        shadowOf(list).performItemClick(0);
        assertEquals(recommend.getString(R.string.error_mm_none), ShadowToast.getTextOfLatestToast());
        // The header's back view finishes the screen.
        recommend.findViewById(R.id.home_back).performClick();
        assertTrue(recommend.isFinishing());
    }

    @Test
    public void browserSearchesTheRiddleAndShowsErrors() {
        home.openLevelLink();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The browser is built from the intent home started; it carries the riddle question as its
        // title, and the question's encoded text ends the loaded URL.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        String question = home.currentLevel.getCurrentRiddle().getQuestion();
        assertEquals(question, ((TextView) browser.findViewById(R.id.home_title)).getText().toString());
        WebView webView = (WebView) browser.findViewById(R.id.browser_webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith(Uri.encode(question)));

        BrowserButton reload = (BrowserButton) browser.findViewById(R.id.home_menu);
        // Between onPageStarted and onPageFinished the reload button does nothing; after the page
        // finishes, a click reloads once.
        browser.webViewClient.onPageStarted(webView, "u", null);
        reload.performClick();
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        browser.webViewClient.onPageFinished(webView, "u");
        reload.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        shadowOf(webView).setCanGoBack(true);
        // While the page can go back, back steps the WebView back instead of closing.
        browser.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // A page title from the chrome client replaces the question in the header.
        browser.chromeClient.onReceivedTitle(webView, "页");
        assertEquals("页", ((TextView) browser.findViewById(R.id.home_title)).getText().toString());

        // A download is handed to another activity as a view of its URL.
        new BrowserDownloadListener(browser).onDownloadStart("http://localhost/a.apk", "", "", "", 1);
        assertEquals(Uri.parse("http://localhost/a.apk"), shadowOf(browser).getNextStartedActivity().getData());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; an error hides the WebView and shows the retry
        // view.
        browser.webViewClient.onReceivedError(webView, -2, "", "u");
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, browser.findViewById(R.id.error_retry).getVisibility());
        // showErrorView hides the retry view when no network is active; the wireless settings view
        // then opens the system wireless settings screen.
        shadowOf((ConnectivityManager) browser.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        browser.showErrorView();
        assertEquals(View.GONE, browser.findViewById(R.id.error_retry).getVisibility());
        browser.findViewById(R.id.wireless_settings).performClick();
        assertEquals("com.android.settings.WirelessSettings",
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        // On the error view, back finishes the browser.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void gatePicksALevelAndSharesItsPage() {
        // Home's header menu button opens the level gate.
        home.findViewById(R.id.home_menu).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        GateActivity gate = Robolectric.buildActivity(GateActivity.class, intent).setup().get();
        gate.findViewById(R.id.home_menu).performClick();
        assertEquals(gate.getString(R.string.share_gate, 1, 3), shared(gate).getStringExtra(Intent.EXTRA_TEXT));

        ViewPager pager = (ViewPager) gate.findViewById(R.id.pager);
        ViewGroup firstRow = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
        // The third cell of the first row picks level index 2; the gate returns it as its result
        // and finishes, and home, given that result, starts level 3.
        firstRow.getChildAt(2).performClick();
        assertTrue(gate.isFinishing());
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, shadowOf(gate).getResultIntent());
        assertTrue(itemText(home, home.getAdapter().getCount() - 1).startsWith("第3关 第1题"));
    }

    @Test
    public void graphDrawsABarPairForEachRecordedLevel() {
        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class).setup().get();
        GraphView view = (GraphView) graph.findViewById(R.id.thermometer);
        Canvas canvas = new Canvas();
        view.draw(canvas);
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        // With no score recorded, the graph draws only the graph_empty text.
        assertEquals(graph.getString(R.string.graph_empty), shadow.getDrawnTextEvent(0).text);

        Statistics statistics = new Statistics();
        statistics.setCategoryId(1);
        statistics.setFirstTry(8);
        // The graph reads the score history when it draws, so a record added after start-up shows
        // on the next draw as a pair of rectangles, labelled 2 for category id 1.
        GameSettings.getScoreHistory().record(statistics);
        canvas = new Canvas();
        view.draw(canvas);
        shadow = Shadow.extract(canvas);
        assertEquals(2, shadow.getRectPaintHistoryCount());
        assertEquals("2", shadow.getDrawnTextEvent(0).text);

        graph.findViewById(R.id.home_menu).performClick();
        // The menu button shares the share_graph text; back then finishes the screen.
        assertEquals(graph.getString(R.string.share_graph), shared(graph).getStringExtra(Intent.EXTRA_TEXT));
        graph.onBackPressed();
        assertTrue(graph.isFinishing());
    }
}
