/*
 * Starts each launcher activity from its launcher intent under Robolectric and checks its first
 * state. The home screen must show its fixed user-name and coin texts, then gain the category
 * dictionary, which arrives only after setup and so is awaited with framesUntil. Main must open on
 * tab one. Each controller is destroyed at the end so that no activity outlives its test.
 */
package com.veldedex.wenda;

import static com.veldedex.wenda.QuizTest.CATEGORIES;
import static com.veldedex.wenda.QuizTest.text;
import static com.veldedex.wenda.TestSupport.framesUntil;
import static com.veldedex.wenda.TestSupport.launcherIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prinotia.newscryptocurrency.HomeActivity;
import com.prinotia.newscryptocurrency.MainActivity;
import com.prinotia.newscryptocurrency.TypeUtils;
import com.prinotia.view.nav.NavBottomBar;
import com.prinotia.view.nav.NavFirstFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void homeStartsFromItsLauncherIntentAndFetchesTheCategories() throws Exception {
        // setup takes the activity through create, start and resume to visible, using the same
        // intent the launcher would send.
        ActivityController<HomeActivity> home =
                Robolectric.buildActivity(HomeActivity.class, launcherIntent(HomeActivity.class)).setup();
        assertEquals("盖世英雄", text(home.get(), R.id.home_user_name));
        assertEquals("500/2000金币", text(home.get(), R.id.moon_cointext));

        framesUntil("the category dictionary", () -> TypeUtils.haveTypeInfo(home.get()));
        // The category for type id "1" must be one of the categories listed in QuizTest.
        assertTrue(CATEGORIES.contains(TypeUtils.typeForTypeid(home.get(), "1")));
        home.destroy();
    }

    @Test
    public void mainStartsFromItsLauncherIntentOnTabOne() {
        ActivityController<MainActivity> main =
                Robolectric.buildActivity(MainActivity.class, launcherIntent(MainActivity.class)).setup();
        NavBottomBar bar = main.get().getBottomBar();
        // Tab one is checked three ways: the bar's state, the selection of its view, and the
        // fragment held in R.id.fragment.
        assertEquals(NavBottomBar.NavType.First, bar.currentSelected());
        assertTrue(bar.findViewById(R.id.nav_first_ll).isSelected());
        assertTrue(main.get().getSupportFragmentManager().findFragmentById(R.id.fragment) instanceof NavFirstFragment);
        main.destroy();
    }
}
