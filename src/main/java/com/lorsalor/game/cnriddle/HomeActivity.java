/*
 * The main game screen. It shows a list of chat-style entries (greetings, riddle questions,
 * answers, results) with a text input for answers, a suggestion panel and a choice menu. On first
 * run the level database is prepared after a short delay; otherwise the saved state is loaded
 * straight away. Each level runs through a LevelSession and its current Quiz: startLevel or
 * continueLevel sets up a quiz, answers go through search, and nextLevel either asks the next
 * riddle or records the result and moves the saved level forward. The level picker returns through
 * onActivityResult with request code 1101, and touches outside an open panel close it.
 */
package com.lorsalor.game.cnriddle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorsalor.game.ad.AdBanner;
import com.lorsalor.game.ad.AdFactory;
import com.lorsalor.game.ad.AdLifecycle;
import com.lorsalor.game.stats.StatsTracker;
import com.lorsalor.game.cnriddle.list.LevelListAdapter;
import com.lorsalor.game.cnriddle.list.LevelRepository;
import com.lorsalor.game.cnriddle.list.RecommendRepository;
import com.lorsalor.game.util.BitmapUtils;
import com.lorsalor.game.util.GameSettings;
import com.lorsalor.game.util.ShareUtils;
import com.lorsalor.game.util.ToastUtils;
import com.lorsalor.game.util.UrlUtils;
import com.lorsalor.game.riddle.LevelSession;
import com.lorsalor.game.riddle.Quiz;
import com.lorsalor.game.riddle.Statistics;
import com.lorsalor.game.widget.MMImageButton;
import com.lorsalor.widget.dialog.ListDialog;

import java.io.UnsupportedEncodingException;

public class HomeActivity extends Activity implements TextWatcher, View.OnClickListener, LoadCallback {
    /**
     * This button uses the home_back id but opens the graph screen, and it starts out invisible.
     */
    protected MMImageButton graphButton;
    protected View menuButton;
    protected TextView levelLabel;
    private MMImageButton gateButton;
    private ListView historyList;
    private View headerView;
    LevelListAdapter listAdapter;
    private View searchBar;
    EditText searchInput;
    private View searchButton;
    private ProgressDialog loadingDialog;
    private LevelLoader loader;
    private LevelSession session;
    /**
     * The quiz for the level being played. It is null until startLevel runs, and methods such as
     * showHints and nextLevel expect it to be set.
     */
    Quiz currentLevel;
    private SuggestionPanel suggestionPanel;
    private MenuPanel menuPanel;
    LevelRepository levelRepository;
    private RecommendRepository recommender;
    private AdBanner adBanner;

    /**
     * Background colours for the history list, chosen by level band in updateBackground.
     */
    private int[] backgrounds = {
            R.drawable.win_yellow, R.drawable.win_pink, R.drawable.win_green,
            R.drawable.win_blue, R.drawable.win_purple, R.drawable.win_turquoise
    };

    /**
     * Enabling registers this activity as the input's text watcher, and disabling removes it.
     * Disabling also hides the suggestion panel, so it cannot stay open while input is locked.
     */
    void setInputEnabled(boolean enabled) {
        searchBar.setEnabled(enabled);
        searchButton.setEnabled(enabled);
        if (!enabled) {
            suggestionPanel.setVisibility(View.GONE);
        }
        if (enabled) {
            searchInput.addTextChangedListener(this);
        } else {
            searchInput.removeTextChangedListener(this);
        }
    }

    /**
     * Shows a modal progress dialog that cannot be cancelled and starts a LevelLoader. The loader
     * reports back through onLoaded, which closes the dialog.
     */
    final void showLoading() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setTitle(R.string.loading_title);
        loadingDialog.setMessage(getString(R.string.loading_message));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        loader = new LevelLoader(this);
        loader.start();
    }

    private void initAds() {
        adBanner = AdFactory.create(this);
        // The banner is created straight away, but the task that uses it is posted to run one
        // second later.
        new Handler().postDelayed(new InitAdsTask(this), 1000);
    }

    /**
     * The ad goes into the list header when the screen is under 960 pixels tall, and into the root
     * layout otherwise. If no banner was created, nothing is attached.
     */
    final void showAds() {
        LinearLayout rootFrame = (LinearLayout) findViewById(R.id.home_root);
        LinearLayout headerFrame = (LinearLayout) headerView;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Small screens place the ad in the list header instead of the root layout
        final LinearLayout adFrame = metrics.heightPixels < 960 ? headerFrame : rootFrame;
        if (adBanner != null) {
            adBanner.attach(this, adFrame);
        }
    }

    /**
     * Opens this app's store page through a market URI built from the package name. If no app can
     * handle that URI, a toast is shown instead.
     */
    final void openMarket() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show(this, R.string.error_mm_none);
        }
    }

    final void openRecommend() {
        RecommendActivity.start(this);
    }

    /**
     * Chooses the first-launch or returning greeting, then clears the first-launch flag so that
     * later launches get the returning greeting. Input stays disabled until a level starts.
     */
    private void loadSavedLevel() {
        setInputEnabled(false);

        if (GameSettings.isFirstLaunch()) {
            showGreeting();
        } else {
            showReturnGreeting();
        }
        GameSettings.setFirstLaunch(false);
    }

    /**
     * The session's level takes priority over the saved level once a session exists. Example:
     * level 45 gives 45 / 20 = 2, which picks the third colour; level 130 gives 6 % 6 = 0, which
     * wraps back to the first.
     */
    private void updateBackground() {
        if (historyList != null) {
            int index = GameSettings.getCurrentLevel();
            if (session != null) {
                index = session.getLevel();
            }
            // Every 20 levels switch to the next background colour
            int background = backgrounds[index / 20 % backgrounds.length];
            historyList.setBackgroundResource(background);
        }
    }

    public void showHelpMenu() {
        ListDialog.show(this, "", getResources().getStringArray(R.array.menu_items), "", new HelpMenuListener(this));
    }

    /**
     * The session is created lazily from the database and level count, and later calls only change
     * its level. The value saved is session.getLevel(), not initialLevel, so the saved level
     * always matches what the session is playing.
     */
    public void startLevel(int initialLevel) {
        if (session == null) {
            session = new LevelSession(GameSettings.getDatabase(), initialLevel, GameSettings.getLevelCount());
        } else {
            session.setLevel(initialLevel);
        }
        GameSettings.setCurrentLevel(session.getLevel());

        listAdapter.setCompleted(false);
        currentLevel = session.currentQuiz();
        // Each start shuffles the quiz, and this must happen before start() and before the first
        // question is appended.
        currentLevel.shuffleOrder();
        currentLevel.start();
        listAdapter.append(levelRepository.createQuestion(currentLevel));
        setInputEnabled(true);
        updateBackground();
    }

    /**
     * The dialog is cancelled whatever the result. Only a result code of 0 goes on to load the
     * saved state; any other code shows a local-level error toast and leaves input disabled.
     */
    @Override
    public void onLoaded(LevelLoader levelLoader, int resultCode) {
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (resultCode == 0) {
        	loadSavedLevel();
        } else {
            ToastUtils.show(this, R.string.error_local_level);
        }
    }

    /**
     * The answer is echoed into the list at once and input is locked. SearchTask runs 200 ms later
     * on the list's message queue.
     */
    public void search(String keyword) {
        listAdapter.append(levelRepository.createAnswer(keyword));
        setInputEnabled(false);
        historyList.postDelayed(new SearchTask(this, keyword), 200);
    }

    /**
     * Captures the header, the history list and the bottom bar, joins the three bitmaps with
     * BitmapUtils.combine, and releases the caches only after they have been combined. The maps
     * and items arrays must stay the same length.
     */
    @SuppressWarnings("deprecation")
    public void shareScreen(String subject, String text) {
        Bitmap[] maps = new Bitmap[3];
        View[] items = new View[]{
                findViewById(R.id.home_header), findViewById(R.id.history),
                findViewById(R.id.volley_bar)};
        for (int i = 0; i < items.length; i++) {
            items[i].setDrawingCacheEnabled(true);
        }
        for (int i = 0; i < maps.length; i++) {
            maps[i] = items[i].getDrawingCache();
        }
        Bitmap bitmap = BitmapUtils.combine(maps);
        for (int i = 0; i < items.length; i++) {
            items[i].setDrawingCacheEnabled(false);
            items[i].destroyDrawingCache();
        }
        ShareUtils.shareImage(this, subject, "", text, bitmap);
    }

    /**
     * Example: a first call with 4 choices creates 4 buttons. A later call with 2 choices hides
     * all 4, then shows and wires only the first 2, so the spare ones stay hidden and without a
     * listener. Each button's tag holds its choice text for the menu panel's click handler.
     */
    public void showChoices(String[] choices) {
        LinearLayout buttonLayout = menuPanel.itemContainer;
        // Buttons are only ever added, never removed. Spare ones are hidden and lose their
        // listener.
        while (buttonLayout.getChildCount() < choices.length) {
            Button button = (Button) getLayoutInflater().inflate(R.layout.menu_item, null);
            buttonLayout.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        int childCount = buttonLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View button = buttonLayout.getChildAt(i);
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        }
        for (int i = 0; i < choices.length; i++) {
            Button button = (Button) buttonLayout.getChildAt(i);
            button.setText(choices[i]);
            button.setTag(choices[i]);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(menuPanel);
        }
        menuPanel.setVisibility(View.VISIBLE);
        menuPanel.scrollTo(0, 0);
    }

    @Override
    public void afterTextChanged(Editable text) {
    }

    public void openGraph() {
        GraphActivity.start(this);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    /**
     * Passes the level in play so the picker opens on its page. Before any session exists it
     * passes the saved level.
     */
    public void openGate() {
        GateActivity.start(this, 1101, session != null ? session.getLevel() : GameSettings.getCurrentLevel());
    }

    public LevelListAdapter getAdapter() {
        return listAdapter;
    }

    // A touch outside an open panel closes it
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;

        if (suggestionPanel.getVisibility() == View.GONE) {
            if (menuPanel.getVisibility() == View.GONE) {
                result = super.dispatchTouchEvent(event);
            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    RectF dialogWindowRect = new RectF();
                    int[] menuLocation = new int[2];
                    menuPanel.getLocationInWindow(menuLocation);
                    dialogWindowRect.set(menuLocation[0], menuLocation[1],
                            menuLocation[0] + menuPanel.getWidth(),
                            menuLocation[1] + menuPanel.getHeight());
                    if (!dialogWindowRect.contains(event.getX(), event.getY())) {
                        menuPanel.setVisibility(View.GONE);
                    }
                }
                result = super.dispatchTouchEvent(event);
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                RectF buttonRect = new RectF();
                int[] buttonLocation = new int[2];
                searchBar.getLocationInWindow(buttonLocation);
                buttonRect.set(buttonLocation[0], buttonLocation[1],
                        buttonLocation[0] + searchBar.getWidth(),
                        buttonLocation[1] + searchBar.getHeight());
                // A touch on the search bar is passed on untouched. If it closed the panel here,
                // the search bar's click toggle would then open it again.
                if (buttonRect.contains(event.getX(), event.getY())) {
                    return super.dispatchTouchEvent(event);
                }

                RectF dialogWindowRect = new RectF();
                int[] dialogLocation = new int[2];
                suggestionPanel.getLocationInWindow(dialogLocation);
                dialogWindowRect.set(dialogLocation[0], dialogLocation[1],
                        dialogLocation[0] + suggestionPanel.getWidth(),
                        dialogLocation[1] + suggestionPanel.getHeight());
                if (!dialogWindowRect.contains(event.getX(), event.getY())) {
                    suggestionPanel.setVisibility(View.GONE);
                }
            }
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    public RecommendRepository getRecommender() {
        return recommender;
    }

    public void showGreeting() {
        listAdapter.append(levelRepository.createGreeting());
    }

    public void showReturnGreeting() {
        listAdapter.append(levelRepository.createReturnGreeting());
    }

    /**
     * Newlines are removed from the question, which then serves as both the browser title and the
     * search query. An encoding failure only prints the stack trace, and no page opens.
     */
    public void openLevelLink() {
        if ((currentLevel != null) && (currentLevel.getCurrentRiddle() != null)) {
            String question = currentLevel.getCurrentRiddle().getQuestion().replace("\n", "");
            try {
                BrowserActivity.start(this, question, UrlUtils.buildSearchUrl(question));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void shareLevel() {
        if ((currentLevel != null) && (currentLevel.getCurrentRiddle() != null)) {
            String text = getString(R.string.share_level, currentLevel.getCurrentRiddle().getQuestion());
            ShareUtils.shareText(this, getString(R.string.share_level_title), "", text);
        }
    }

    /**
     * Hints are shown when this riddle's hint has already been used, or when lives are not zero.
     * With zero lives and an unused hint, nothing happens. Choices are loaded from the database
     * the first time they are needed, and the riddle is marked as hinted only when there are
     * choices to show.
     */
    public void showHints() {
        String[] riddleHints = currentLevel.getCurrentRiddle().getChoices();
        if (currentLevel.getCurrentRiddle().isHintUsed() || (currentLevel.getLives() != 0)) {
            if (riddleHints == null) {
                GameSettings.getDatabase().loadChoices(currentLevel.getCurrentRiddle());
                riddleHints = currentLevel.getCurrentRiddle().getChoices();
            }
            if ((riddleHints != null) && (riddleHints.length != 0)) {
                currentLevel.getCurrentRiddle().setHintUsed(true);
                showChoices(riddleHints);
            } else {
                ToastUtils.showText(this, "无提示");
            }
        }
    }

    /**
     * The riddle's input is cleared and the change is echoed into the list. Input stays locked
     * until ClearTask runs 200 ms later.
     */
    public void clearAnswer() {
        currentLevel.getCurrentRiddle().setInput("");
        listAdapter.append(levelRepository.createCleared());
        setInputEnabled(false);
        historyList.postDelayed(new ClearTask(this), 200);
    }

    /**
     * Whitespace-only input is ignored. The field is cleared before the answer is sent to search.
     */
    public void submitAnswer() {
        String answerText = searchInput.getText().toString().trim();
        if (!TextUtils.isEmpty(answerText)) {
            searchInput.setText("");
            search(answerText);
        }
    }

    /**
     * The life for a hint is taken when the player moves past the riddle, not when the hint is
     * shown. When the quiz has no riddles left, a passed level saves the next level, or 0 after
     * the last level, and records the stats in the score history. Whatever the outcome, the result
     * entry is appended and input is locked.
     */
    public void nextLevel() {
        if (currentLevel.getCurrentRiddle().isHintUsed()) {
            currentLevel.setLives(currentLevel.getLives() - 1);
        }
        if (currentLevel.advance()) {
            listAdapter.append(levelRepository.createQuestion(currentLevel));
            setInputEnabled(true);
        } else {
            Statistics result = currentLevel.buildStats();
            if (result.isPassed()) {
                if (session.hasNextLevel()) {
                    GameSettings.setCurrentLevel(session.getLevel() + 1);
                } else {
                    GameSettings.setCurrentLevel(0);
                }
                // The statistics returned by record replace the local result, so the result entry
                // shows what was recorded.
                result = GameSettings.getScoreHistory().record(result);
            }
            listAdapter.append(levelRepository.createResult(result, session.getLevel()));
            setInputEnabled(false);
        }
    }

    /**
     * Starts whichever level is saved. nextLevel has already moved that value on after a pass.
     */
    public void showCurrentLevel() {
        startLevel(GameSettings.getCurrentLevel());
    }

    /**
     * Replays the same quiz object: reset comes first, then the same shuffle-and-start order used
     * by startLevel.
     */
    public void replayLevel() {
        listAdapter.setCompleted(false);
        currentLevel.reset();
        currentLevel.shuffleOrder();
        currentLevel.start();
        listAdapter.append(levelRepository.createQuestion(currentLevel));
        setInputEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or backed-out picker returns no RESULT_OK, so the current level keeps
        // running.
        if (requestCode == 1101) {
            if (resultCode == RESULT_OK) {
                int newLevel = data.getIntExtra("current", 0);
                startLevel(newLevel);
            }
        }
    }

    /**
     * Back closes the suggestion panel first, then the menu panel, and only then leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (suggestionPanel.getVisibility() == View.VISIBLE) {
            suggestionPanel.setVisibility(View.GONE);
        } else if (menuPanel.getVisibility() == View.VISIBLE) {
            menuPanel.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == graphButton) {
            openGraph();
        } else if (view == gateButton) {
            openGate();
        } else if (view == menuButton) {
            showHelpMenu();
        } else if (view == searchBar) {
            menuPanel.setVisibility(View.GONE);
            int currentVisibility = suggestionPanel.getVisibility();
            suggestionPanel.setVisibility(currentVisibility == View.GONE ? View.VISIBLE : View.GONE);
        } else if (view == searchButton) {
            submitAnswer();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home);

        // GameSettings must be initialised before the database readiness check.
        GameSettings.init(this);

        boolean setupComplete = GameSettings.isDatabaseReady();
        if (!setupComplete) {
            // On first run the database is not opened here; FirstRunTask is posted 100 ms later
            // instead, and loadSavedLevel is skipped below.
            new Handler().postDelayed(new FirstRunTask(this), 100);
        } else {
            GameSettings.getDatabase().open();
        }

        levelRepository = new LevelRepository(this);
        recommender = new RecommendRepository(this);

        graphButton = (MMImageButton) findViewById(R.id.home_back);
        graphButton.setBackgroundResource(R.drawable.bottombar_button);
        graphButton.setVisibility(View.INVISIBLE);
        graphButton.setText(getString(R.string.graph));
        graphButton.setOnClickListener(this);

        levelLabel = (TextView) findViewById(R.id.home_title);

        menuButton = findViewById(R.id.menu_button);
        menuButton.setBackgroundResource(R.drawable.bottombar_button);
        menuButton.setOnClickListener(this);

        gateButton = (MMImageButton) findViewById(R.id.home_menu);
        gateButton.setText(getString(R.string.gate));
        gateButton.setOnClickListener(this);

        headerView = View.inflate(this, R.layout.home_header, null);
        historyList = (ListView) findViewById(R.id.history);
        historyList.addHeaderView(headerView);
        listAdapter = new LevelListAdapter(this);
        historyList.setAdapter(listAdapter);

        searchBar = findViewById(R.id.search_bar);
        searchBar.setOnClickListener(this);

        searchInput = (EditText) findViewById(R.id.search_input);

        searchButton = findViewById(R.id.search_button);
        searchButton.setOnClickListener(this);

        // Both panels must exist before loadSavedLevel, because setInputEnabled(false) hides the
        // suggestion panel and dispatchTouchEvent reads both panels.
        suggestionPanel = new SuggestionPanel(this);
        menuPanel = new MenuPanel(this);

        // The header view is inflated above, before this call, because showAds may place the ad
        // inside it.
        initAds();

        if (setupComplete) {
            loadSavedLevel();
        }

        updateBackground();

        com.umeng.a.a.c(this);
    }

    /**
     * The banner is destroyed and the field cleared before GameSettings and the ad lifecycle are
     * released.
     */
    @Override
    protected void onDestroy() {
        if (adBanner != null) {
            adBanner.destroy();
            adBanner = null;
        }
        GameSettings.release();
        AdLifecycle.detach();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameSettings.resume(this);
        if (adBanner != null) {
            adBanner.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsTracker.start(this);
        AdLifecycle.attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        StatsTracker.stop(this);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int count, int after) {
    }

    /**
     * Also works on the existing session, so a session must already exist.
     */
    public void startFromFirst() {
        GameSettings.setCurrentLevel(0);
        session.setLevel(0);
        listAdapter.setCompleted(false);
        currentLevel = session.currentQuiz();
        currentLevel.shuffleOrder();
        currentLevel.start();
        listAdapter.append(levelRepository.createQuestion(currentLevel));
        setInputEnabled(true);
    }

    /**
     * After the last level, this appends a finished entry with the total level count and starts no
     * quiz.
     */
    public void continueLevel() {
        if (!session.hasNextLevel()) {
            listAdapter.append(levelRepository.createFinished(GameSettings.getLevelCount()));
        } else {
            listAdapter.setCompleted(false);
            currentLevel = session.nextQuiz();
            currentLevel.shuffleOrder();
            currentLevel.start();
            listAdapter.append(levelRepository.createQuestion(currentLevel));
            setInputEnabled(true);
        }
    }
}
