/*
 * Robolectric tests of a quiz round, from the home screen to the result screen. The questions are
 * fetched over HTTP from the server that the test run starts, and TestSupport waits for the
 * callbacks frame by frame. The tests check the coin gates on the three levels, the coin progress
 * bars, and scoring that depends on the level and the option count. They also cover the
 * per-category counters, the 1 s pause before each next question, the summary handed to
 * ResultActivity and what its buttons do, the network tip, and DataManager's seeding and rate
 * arithmetic. The text helper is also used by ProfileTest.
 */
package com.veldedex.wenda;

import static com.veldedex.wenda.TestSupport.framesUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prinotia.newscryptocurrency.HomeActivity;
import com.prinotia.newscryptocurrency.OptionButton;
import com.prinotia.newscryptocurrency.QuestionModel;
import com.prinotia.newscryptocurrency.ResultActivity;
import com.prinotia.newscryptocurrency.TestActivity;
import com.prinotia.newscryptocurrency.TypeUtils;
import com.prinotia.newscryptocurrency.UserActivity;
import com.prinotia.util.custom.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * The six category labels a question can show; countOf maps each of them to its DataManager
     * counter.
     */
    static final List<String> CATEGORIES = Arrays.asList("文艺", "娱乐", "生活", "流行", "理科", "文科");

    @Test
    public void homeShowsCoinProgressAndRefreshesItOnResume() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity a = home.get();
        // Both progress bars span the display width less 80 px, and each tint is that width times
        // the coins over the level's threshold.
        int bar = a.getWindowManager().getDefaultDisplay().getWidth() - 80;
        assertEquals(View.VISIBLE, a.findViewById(R.id.moon_shadow).getVisibility());
        // The seeded 500 coins give 500/2000 = 0.25 of the moon bar and 500/5000 = 0.1 of the sun
        // bar.
        assertEquals((int) (bar * 0.25f), a.findViewById(R.id.moon_tint).getLayoutParams().width);
        assertEquals((int) (bar * 0.1f), a.findViewById(R.id.sun_tint).getLayoutParams().width);

        DataManager.setUserCoin(a, 2000);
        DataManager.setUserName(a, "小明");
        // Pausing and resuming is enough to pick up the new name and coins, so the screen re-reads
        // DataManager on resume.
        home.pause().resume();
        assertEquals("小明", text(a, R.id.home_user_name));
        assertEquals("2000/2000金币", text(a, R.id.moon_cointext));
        // At exactly 2000 coins the moon shadow hides, and the sun bar grows to 2000/5000 = 0.4.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.moon_shadow).getVisibility());
        assertEquals("2000/5000金币", text(a, R.id.sun_cointext));
        assertEquals(View.VISIBLE, a.findViewById(R.id.sun_shadow).getVisibility());
        assertEquals((int) (bar * 0.4f), a.findViewById(R.id.sun_tint).getLayoutParams().width);
        home.destroy();
    }

    @Test
    public void levelsOpenOnlyAtTheirCoinsAndTheAvatarOpensTheProfile() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        // With the seeded 500 coins only the first level opens; the other two start nothing.
        assertEquals(1, startedLevel(home, R.id.bg_star));
        assertNull(clickAndNext(home, R.id.bg_moon));
        assertNull(clickAndNext(home, R.id.bg_sun));

        // Thresholds are inclusive: 1999 stays locked and 2000 opens level 2, and 4999 and 5000 do
        // the same for level 3. The screen is not resumed between changes, so the check runs at
        // click time.
        DataManager.setUserCoin(home, 1999);
        assertNull(clickAndNext(home, R.id.bg_moon));
        DataManager.setUserCoin(home, 2000);
        assertEquals(2, startedLevel(home, R.id.bg_moon));
        DataManager.setUserCoin(home, 4999);
        assertNull(clickAndNext(home, R.id.bg_sun));
        DataManager.setUserCoin(home, 5000);
        assertEquals(3, startedLevel(home, R.id.bg_sun));

        home.findViewById(R.id.home_avatar).performClick();
        assertEquals(UserActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRoundShowsEachQuestionScoresTapsAndEndsOnTheResultScreen() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Each question is labelled with a category, so the category dictionary must be cached
        // before the round starts.
        framesUntil("the category dictionary", () -> TypeUtils.haveTypeInfo(home));
        home.findViewById(R.id.bg_star).performClick();
        TestActivity test = startRound(shadowOf(home).getNextStartedActivity());
        // items is read by reflection to learn each question's answer and option count.
        List<QuestionModel> items = ReflectionHelpers.getField(test, "items");
        assertEquals(6, items.size());

        int coins = DataManager.getUserCoin(test);
        for (int i = 0; i < items.size(); i++) {
            QuestionModel q = items.get(i);
            assertEquals((i + 1) + "/6", text(test, R.id.test_cur_question));
            assertEquals(q.question, text(test, R.id.test_question_text));
            assertTrue(CATEGORIES.contains(text(test, R.id.test_question_type)));
            // Options fill the buttons from the first one, so buttons past the option count are
            // invisible.
            OptionButton[] buttons = buttons(test);
            for (int b = 0; b < 4; b++) {
                assertEquals(b < q.options.size() ? View.VISIBLE : View.INVISIBLE, buttons[b].getVisibility());
            }
            int category = countOf(test, text(test, R.id.test_question_type));
            OptionButton right = buttonWith(buttons, q.answer);
            // Even indices are answered right and odd ones wrong, which gives three right out of
            // six.
            boolean answerRight = i % 2 == 0;
            OptionButton tapped = answerRight ? right : buttonWithout(buttons, q.answer, q.options.size());
            tapped.performClick();

            // Level 1 pays 5, 10 or 15 for 2, 3 or 4 options. A wrong tap costs 80 % with integer
            // division: 5 * 8 / 10 = 4, 10 * 8 / 10 = 8 and 15 * 8 / 10 = 12.
            int reward = new int[]{0, 0, 5, 10, 15}[q.options.size()];
            coins += answerRight ? reward : -reward * 8 / 10;
            assertEquals(coins, DataManager.getUserCoin(test));
            // The right option is highlighted whether or not it was tapped, and a wrong tap also
            // marks its own button.
            assertEquals(R.drawable.btn_right_bg, backgroundOf(right));
            if (!answerRight) assertEquals(R.drawable.btn_wrong_bg, backgroundOf(tapped));
            // The category counter grows on every answer, right or wrong.
            assertEquals(category + 1, countOf(test, text(test, R.id.test_question_type)));
            if (i < 5) {
                // The next question shows exactly 1000 ms after the tap; at 999 ms the counter
                // still shows the old number.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
                assertEquals((i + 1) + "/6", text(test, R.id.test_cur_question));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            }
        }
        // After the last answer the result screen is started for a result at once, with no delay
        // needed.
        Intent result = shadowOf(test).getNextStartedActivityForResult().intent;
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(6, result.getIntExtra("all_question_count", 0));
        assertEquals(3, result.getIntExtra("right_question_count", 0));
        // The gain is the net coin change from the starting 500, so it can be negative.
        assertEquals(coins - 500, result.getIntExtra("all_gain_coin", 0));
        // One finished round adds one to the rounds played.
        assertEquals(1, DataManager.getCountAllTimes(test));
    }

    private static void cacheCategories() throws InterruptedException {
        // refreshLocalArray runs on the application, and the wait covers its asynchronous fetch.
        new TypeUtils().refreshLocalArray(RuntimeEnvironment.getApplication());
        framesUntil("the category dictionary", () -> TypeUtils.haveTypeInfo(RuntimeEnvironment.getApplication()));
    }

    static TestActivity startRound(Intent intent) throws InterruptedException {
        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        // The counter reads 1/6 only once the questions have arrived, so this also waits for the
        // network callback.
        framesUntil("the first question", () -> "1/6".equals(text(test, R.id.test_cur_question)));
        return test;
    }

    private static int startedLevel(HomeActivity home, int id) {
        Intent next = clickAndNext(home, id);
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        // nav_type carries the level; 0 means the extra is missing.
        return next.getIntExtra("nav_type", 0);
    }

    private static Intent clickAndNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Returns null when the click started nothing, which is how a locked level shows.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static OptionButton[] buttons(Activity test) {
        return new OptionButton[]{test.findViewById(R.id.option_btn_1), test.findViewById(R.id.option_btn_2),
                test.findViewById(R.id.option_btn_3), test.findViewById(R.id.option_btn_4)};
    }

    static OptionButton buttonWith(OptionButton[] buttons, String answer) {
        for (OptionButton b : buttons) {
            // Only visible buttons count, so a hidden button cannot match.
            if (b.getVisibility() == View.VISIBLE && answer.equals(b.getTextView().getText().toString())) return b;
        }
        throw new AssertionError("no button shows " + answer);
    }

    static OptionButton buttonWithout(OptionButton[] buttons, String answer, int count) {
        // Only the first count buttons are searched, since those are the ones that hold options.
        for (int i = 0; i < count; i++) {
            if (!answer.equals(buttons[i].getTextView().getText().toString())) return buttons[i];
        }
        throw new AssertionError("every button shows " + answer);
    }

    private static int backgroundOf(View view) {
        // The resource id the background was created from tells the right highlight from the wrong
        // one.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** The per-category total that the category's rate divides by. */
    private static int countOf(Activity a, String category) {
        switch (category) {
            case "文艺": return DataManager.getCountWenyi(a);
            case "娱乐": return DataManager.getCountYule(a);
            case "生活": return DataManager.getCountShenghuo(a);
            case "流行": return DataManager.getCountLiuxing(a);
            case "理科": return DataManager.getCountLike(a);
            default: return DataManager.getCountWenke(a);
        }
    }

    @Test
    public void eachLevelPaysByOptionCountAndAWrongTapCostsEightyPercent() throws Exception {
        // Rows are indexed by level and columns by option count; rows 0 and 1 are empty because
        // only levels 2 and 3 run. A wrong tap loses 80 %: 8 gives -6, 20 gives -16 and 25 gives
        // -20.
        int[][] reward = {{}, {}, {0, 0, 8, 15, 20}, {0, 0, 10, 15, 25}};
        for (int level = 2; level <= 3; level++) {
            // Building the intent directly with nav_type skips the home screen's coin gate.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestActivity.class).putExtra("nav_type", level);
            TestActivity test = startRound(intent);
            List<QuestionModel> items = ReflectionHelpers.getField(test, "items");
            for (int i = 0; i < items.size(); i++) {
                QuestionModel q = items.get(i);
                OptionButton[] buttons = buttons(test);
                int before = DataManager.getUserCoin(test);
                // Level 2 answers even indices right and level 3 odd ones, so each level sees both
                // right and wrong taps.
                boolean answerRight = i % 2 == level % 2;
                (answerRight ? buttonWith(buttons, q.answer) : buttonWithout(buttons, q.answer, q.options.size())).performClick();
                int r = reward[level][q.options.size()];
                assertEquals("level " + level + ", " + q.options.size() + " options",
                        answerRight ? r : -r * 8 / 10, DataManager.getUserCoin(test) - before);
                // One second lets the next question show before the next tap.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
        }
    }

    @Test
    public void theResultScreenShowsTheRoundAndContinuesGoesHomeOrShares() throws Exception {
        cacheCategories();
        // With no nav_type extra, the round runs at its default level.
        TestActivity test = startRound(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        List<QuestionModel> items = ReflectionHelpers.getField(test, "items");
        for (QuestionModel q : items) {
            buttonWith(buttons(test), q.answer).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent request = shadowOf(test).getNextStartedActivityForResult().intent;
        // The result screen is built from the intent the round started, so it reads that round's
        // counts.
        ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class, request).setup();
        assertEquals("答对:6/6", text(result.get(), R.id.result_right_label));
        // A positive gain is shown with a plus sign in front.
        assertEquals("金币:+" + request.getIntExtra("all_gain_coin", 0), text(result.get(), R.id.result_coin_label));

        clickButton(result.get(), "分享结果");
        Intent chooser = shadowOf(result.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        clickButton(result.get(), "继续答题");
        assertTrue(result.get().isFinishing());
        // The finished result screen's result intent is handed back to the round by hand.
        shadowOf(test).receiveResult(request, Activity.RESULT_OK, shadowOf(result.get()).getResultIntent());
        // Continuing clears the counter at once; then a new round loads and replaces items with a
        // new list.
        assertEquals("", text(test, R.id.test_cur_question));
        framesUntil("a new round", () -> "1/6".equals(text(test, R.id.test_cur_question)));
        assertTrue(items != ReflectionHelpers.getField(test, "items"));

        ResultActivity again = Robolectric.buildActivity(ResultActivity.class, request).setup().get();
        clickButton(again, "返回首页");
        // The home button's result makes the round finish as well.
        shadowOf(test).receiveResult(request, Activity.RESULT_OK, shadowOf(again).getResultIntent());
        assertTrue(test.isFinishing());
    }

    @Test
    public void aNegativeTotalShowsWithoutThePlus() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra("all_question_count", 6).putExtra("right_question_count", 0).putExtra("all_gain_coin", -12);
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        assertEquals("答对:0/6", text(result, R.id.result_right_label));
        // -12 is shown as it is, sign included, with no plus in front.
        assertEquals("金币:-12", text(result, R.id.result_coin_label));
    }

    @Test
    public void aRoundWithTheServerDownSaysSo() throws Exception {
        // Categories are cached first, so only the question request meets the unreachable port.
        cacheCategories();
        String port = System.getProperty("http.proxyPort");
        // HTTP requests go through the proxy named by http.proxyPort, and port 1 has nothing
        // listening, while the server stays on the old port.
        System.setProperty("http.proxyPort", "1");
        try {
            TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
            framesUntil("the network tip", () -> "网络异常，请稍后再试".equals(text(test, R.id.net_tip)));
            assertEquals(View.VISIBLE, test.findViewById(R.id.net_tip).getVisibility());
            // With no questions loaded, the option buttons stay hidden.
            assertEquals(View.INVISIBLE, test.findViewById(R.id.option_btn_1).getVisibility());
        } finally {
            // Restoring the property in finally lets later tests reach the server again.
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void theFirstReadSeedsThePlayerAndRatesDivideRightByTotal() {
        // A built but never created activity is enough context for DataManager.
        Activity a = Robolectric.buildActivity(Activity.class).get();
        DataManager.setUserCoin(a, 100);
        // The first read seeds the player and replaces the 100 written before it; later changes
        // stick, as 500 - 12 = 488 shows.
        assertEquals(500, DataManager.getUserCoin(a));
        assertEquals("盖世英雄", DataManager.getUserName(a));
        assertNotNull(DataManager.getUserAvatar(a));
        DataManager.addUserCoin(a, -12);
        assertEquals(488, DataManager.getUserCoin(a));

        // With no answers the rates are 0, not the result of dividing by zero.
        assertEquals(0f, DataManager.getAllcorrectRate(a), 0f);
        assertEquals(0f, DataManager.getRateLiuxing(a), 0f);
        DataManager.setCountLiuxing(a, 4);
        DataManager.setCountRightLiuxing(a, 3);
        DataManager.setCountWenke(a, 4);
        DataManager.setCountRightWenke(a, 3);
        assertEquals(0.75f, DataManager.getRateLiuxing(a), 0f);
        assertEquals(0f, DataManager.getRateYule(a), 0f);
        assertEquals(8, DataManager.getCountAllQuestion(a));
        // The overall rate adds the categories together: 6 right of 8 is 0.75, while a category
        // with no answers stays at 0.
        assertEquals(0.75f, DataManager.getAllcorrectRate(a), 0f);
    }

    private static void clickButton(Activity activity, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the label; the first match is
        // clicked, and an empty list throws.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
