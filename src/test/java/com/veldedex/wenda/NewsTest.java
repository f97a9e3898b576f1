/*
 * Drives MainActivity under Robolectric through its news tab, its bottom and title tabs, the coin
 * cache, the push receiver and the fragment back stack. Private state is read with
 * ReflectionHelpers: page gets tab one's pager list, items and settled inspect a page, and
 * loadMore calls the adapter's listener directly. Each test starts its own activity with
 * startMain, and closeMain ends it, because NavFragmentManager hands the same tab fragments to
 * every activity. Network answers are steered through the JVM-wide http.proxyPort property.
 */
package com.veldedex.wenda;

import static com.veldedex.wenda.TestSupport.framesUntil;
import static com.veldedex.wenda.TestSupport.runFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavex.base.BaseFragment;
import com.evtavex.view.SearchActivity;
import com.prinotia.model.CoinModel;
import com.prinotia.model.NewsModel;
import com.prinotia.model.adapter.NewsAdapter;
import com.prinotia.newscryptocurrency.MainActivity;
import com.prinotia.task.FetchCoinsTask;
import com.prinotia.util.FileUtil;
import com.prinotia.view.nav.NavFragmentManager;
import com.sun.net.httpserver.HttpServer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * The current test's activity; startMain sets it so that closeMain can end it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void closeMain() {
        // The tab fragments are shared instances: they must leave this activity before the next test.
        if (main != null) main.pause().stop().destroy();
    }

    private MainActivity startMain() {
        // When setup returns, the activity is resumed and visible, so its fragments are attached.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        return main.get();
    }

    /** The news page at the given pager position of tab one. */
    private static Fragment page(int position) {
        // Tab one keeps its pager pages in a field named mItems; position is the pager index.
        List<Fragment> pages = ReflectionHelpers.getField(NavFragmentManager.getFirstFragment(), "mItems");
        return pages.get(position);
    }

    private static List<NewsModel> items(Fragment page) {
        return ReflectionHelpers.getField(page, "mItems");
    }

    private static boolean loaded(Fragment page, int count) {
        // A page counts as loaded only when it has also settled, so a wait ends after the refresh
        // header has come back, not merely when the count matches.
        return items(page).size() == count && settled(page);
    }

    /** No request runs and the refresh header is back at rest, so a new refresh can start. */
    private static boolean settled(Fragment page) {
        PtrFrameLayout ptr = page.getView().findViewById(R.id.store_house_ptr_frame);
        // All three must hold: no request in flight, no refresh running, and the content back at
        // top 0 once the header has finished returning.
        return !ReflectionHelpers.<Boolean>getField(page, "isRequesting") && !ptr.isRefreshing()
                && ptr.getContentView().getTop() == 0;
    }

    @Test
    public void tabsShowTheirFragmentReloadTheCurrentOneAndBackTwiceQuits() throws Exception {
        MainActivity a = startMain();
        // Collects the drawable resource ids; four distinct values mean every tab has its own
        // icon.
        Set<Integer> icons = new HashSet<>();
        for (int tab : new int[]{R.id.nav_first_ll, R.id.nav_second_ll, R.id.nav_third_ll, R.id.nav_fourth_ll}) {
            icons.add(shadowOf(((ImageView) a.findViewById(tab).findViewById(R.id.tab_icon)).getDrawable()).getCreatedFromResId());
        }
        assertEquals(4, icons.size());
        // A freshly loaded tab one holds one page of 20 items.
        framesUntil("the first page", () -> loaded(page(0), 20));
        a.findViewById(R.id.nav_second_ll).performClick();
        // Each tab change gets two frames before the checks, so the switch has applied; the tab
        // shown before is then hidden, not removed.
        runFrames(2);
        assertTrue(NavFragmentManager.getFirstFragment().isHidden());
        assertTrue(NavFragmentManager.getSecondFragment().isAdded() && !NavFragmentManager.getSecondFragment().isHidden());
        a.findViewById(R.id.nav_fourth_ll).performClick();
        runFrames(2);
        assertTrue(NavFragmentManager.getSecondFragment().isHidden());
        assertTrue(NavFragmentManager.getFourthFragment().isAdded() && !NavFragmentManager.getFourthFragment().isHidden());
        a.findViewById(R.id.nav_first_ll).performClick();
        runFrames(2);
        assertTrue(NavFragmentManager.getFirstFragment().isVisible());

        // One more page brings the list to 40; tapping the tab that is already current is then
        // expected to reload it to a single page of 20.
        loadMore(page(0));
        framesUntil("a second page", () -> loaded(page(0), 40));
        a.findViewById(R.id.nav_first_ll).performClick();
        framesUntil("the reloaded first page", () -> loaded(page(0), 20));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed and only shows the prompt toast; the second, coming
        // within the quit interval, shows the listener's toast and finishes the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertFalse(a.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("quit app", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /** What the adapter raises when the list reaches its end. */
    private static void loadMore(Fragment page) {
        // The adapter's listener is the page's load-more handler, so calling it stands in for
        // scrolling to the end.
        NewsAdapter adapter = ReflectionHelpers.getField(page, "mAdapter");
        ReflectionHelpers.<NewsAdapter.LoadMoreListener>getField(adapter, "mListener").loadMore();
    }

    @Test
    public void theListLoadsMoreAtItsEndRefreshesAndShowsTheBannerWhenNothingLoads() throws Exception {
        // The old port is saved and restored in finally because the property is shared by the
        // whole JVM; meanwhile requests go to a local server that answers 500 to everything.
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port on the loopback address.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", x -> {
            // A length of -1 sends the headers with no body.
            x.sendResponseHeaders(500, -1);
            x.close();
        });
        failing.start();
        System.setProperty("http.proxyPort", "" + failing.getAddress().getPort());
        TextView banner;
        try {
            startMain();
            banner = page(0).getView().findViewById(R.id.network_tv);
            // An error answer must leave the network banner showing once the page has settled.
            framesUntil("the banner on an error answer", () -> banner.getVisibility() == View.VISIBLE && settled(page(0)));
            // Port 1 is the case where nothing answers; tapping the banner retries the load.
            System.setProperty("http.proxyPort", "1");
            banner.performClick();
            framesUntil("the banner when nothing answers", () -> banner.getVisibility() == View.VISIBLE && settled(page(0)));
        } finally {
            System.setProperty("http.proxyPort", port);
            failing.stop(0);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, a banner tap opens the system settings instead of retrying.
        shadowOf(cm).setActiveNetworkInfo(null);
        banner.performClick();
        assertEquals("android.settings.SETTINGS", shadowOf(main.get()).getNextStartedActivity().getAction());
        // With the network restored and the original proxy port back, a tap loads the real first
        // page and hides the banner.
        shadowOf(cm).setActiveNetworkInfo(online);
        banner.performClick();
        framesUntil("the first page", () -> loaded(page(0), 20));
        assertEquals(View.GONE, banner.getVisibility());

        ListView list = page(0).getView().findViewById(R.id.content_listview);
        // Row text must use a colour different from the page background.
        int pageColour = ((ColorDrawable) page(0).getView().getBackground()).getColor();
        TextView row = (TextView) list.getChildAt(0).findViewById(android.R.id.text1);
        assertNotEquals(pageColour, row.getCurrentTextColor());
        // Selecting row 19, the last of 20, makes getView reach the last position and call
        // loadMore.
        list.setSelection(19);
        framesUntil("the second page", () -> loaded(page(0), 40));
        // Index 20 must be the first item of the second page, checked by its exact title.
        assertEquals("第21期：区块链技术应用进展", items(page(0)).get(20).title);
        list.setSelection(39);
        // The third page adds only 5 items, so 45 is the end of the data.
        framesUntil("the last page", () -> loaded(page(0), 45));
        // Reaching row 44 asks once more; that page is empty, so the count stays at 45, and
        // because the last item is still mLoadMoreItem, getView does not ask again.
        list.setSelection(44);
        runFrames(2);
        framesUntil("the empty page past the end", () -> loaded(page(0), 45));

        // From the top, a pull-to-refresh replaces all 45 items with a fresh first page of 20.
        list.setSelection(0);
        runFrames(2);
        ((PtrFrameLayout) page(0).getView().findViewById(R.id.store_house_ptr_frame)).autoRefresh();
        framesUntil("the refreshed list", () -> loaded(page(0), 20));

        // A second load-more while the first runs is dropped: one page more, not two.
        loadMore(page(0));
        loadMore(page(0));
        framesUntil("one more page", () -> loaded(page(0), 40));
        // The pause and the extra frames give a second request time to land if one had started, so
        // the count of 40 proves it was dropped.
        Thread.sleep(300);
        runFrames(30);
        assertEquals(40, items(page(0)).size());
    }

    @Test
    public void titleTabsAndPagerStayInStepAndSearchOpens() {
        MainActivity a = startMain();
        ViewPager pager = a.findViewById(R.id.viewpager);
        a.findViewById(R.id.nav_title_second_tv).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(a.findViewById(R.id.nav_title_second_tv).isSelected());
        pager.setCurrentItem(2);
        assertTrue(a.findViewById(R.id.nav_title_third_tv).isSelected());
        assertFalse(a.findViewById(R.id.nav_title_second_tv).isSelected());
        a.findViewById(R.id.search_iv).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCoinListIsFetchedAndCachedAndTheCacheIsReadFirst() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // sCoins is static and outlives each test, so it is emptied first.
        FetchCoinsTask.sCoins.clear();
        startMain();
        // The fetch fills in five coins and also writes them to the cache file.
        framesUntil("the coins", () -> FetchCoinsTask.sCoins.size() == 5);
        assertEquals("Bitcoin", FetchCoinsTask.sCoins.get(0).name);
        assertEquals(5, ((List<?>) FileUtil.unSerializableFromFile(ctx, FetchCoinsTask.KEY_COINS_FILE_NAME)).size());

        CoinModel cached = new CoinModel();
        cached.id = "old";
        cached.name = "Cached";
        ArrayList<CoinModel> cache = new ArrayList<>();
        cache.add(cached);
        FileUtil.serializableToFile(ctx, FetchCoinsTask.KEY_COINS_FILE_NAME, cache);
        // The blocking get waits for the task: sCoins shows the one cached coin, while the file
        // ends up holding the five fetched coins again, so the cache is read first and then
        // replaced by the fetch.
        new FetchCoinsTask(ctx).execute().get();
        assertEquals(1, FetchCoinsTask.sCoins.size());
        assertEquals("Cached", FetchCoinsTask.sCoins.get(0).name);
        assertEquals(5, ((List<?>) FileUtil.unSerializableFromFile(ctx, FetchCoinsTask.KEY_COINS_FILE_NAME)).size());
    }

    @Test
    public void aPushBroadcastReachesTheReceiverAndIsLogged() {
        Context ctx = RuntimeEnvironment.getApplication();
        // setPackage restricts delivery to this app's receiver, and idling the main looper
        // delivers the broadcast before the log is read.
        ctx.sendBroadcast(new Intent("com.alibaba.sdk.android.push.RECEIVE").setPackage(ctx.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The receiver logs under the PushMessageReceiver tag, and the message starts with the
        // intent's description.
        assertTrue(ShadowLog.getLogsForTag("PushMessageReceiver").get(0).msg.startsWith("intent = Intent { act=com.alibaba.sdk.android.push.RECEIVE"));
    }

    /**
     * Records pause and resume calls instead of logging them, so the tests can check their order.
     */
    public static class Recording extends BaseFragment {
        final List<String> calls = new ArrayList<>();

        @Override
        public void pause() {
            calls.add("pause");
        }

        @Override
        public void resume() {
            calls.add("resume");
        }
    }

    @Test
    public void aPushPausesTheFragmentBelowAndAPopResumesIt() {
        MainActivity a = startMain();
        // Each tab shown covers the one shown before it, also when it was shown already.
        for (int tab : new int[]{R.id.nav_second_ll, R.id.nav_fourth_ll, R.id.nav_first_ll}) {
            a.findViewById(tab).performClick();
            runFrames(2);
        }
        // Each tab change pauses the tab it covers, logged under that fragment's class name:
        // first, then second, then fourth, whose class is NavBaseFragment itself.
        List<String> paused = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals("pause")) paused.add(item.tag);
        }
        assertEquals(List.of("NavFirstFragment", "NavSecondFragment", "NavBaseFragment"), paused);
        Recording below = new Recording();
        Recording top = new Recording();
        a.launchFragment(below);
        runFrames(2);
        a.launchFragment(top);
        runFrames(2);
        // Pushing top pauses below; popping top resumes below, while top itself gets neither call.
        assertEquals(List.of("pause"), below.calls);
        a.getSupportFragmentManager().popBackStack();
        runFrames(2);
        assertEquals(List.of("pause", "resume"), below.calls);
        assertEquals(List.of(), top.calls);

        // A first fragment put in while the back stack holds entries is still tracked afterwards.
        Recording first = new Recording();
        a.addFirstFragment(first);
        runFrames(2);
        a.launchFragment(new Recording());
        runFrames(2);
        // The later push must pause the first fragment.
        assertEquals(List.of("pause"), first.calls);
    }
}
