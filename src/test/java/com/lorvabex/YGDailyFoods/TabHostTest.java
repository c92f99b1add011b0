/*
 * Checks that Tab_Host holds five tabs, each showing its own screen activity, and that only the
 * chosen tab uses its pressed drawable. UP, DOWN and SCREENS are all indexed by tab position.
 */
package com.lorvabex.YGDailyFoods;

import static org.junit.Assert.assertEquals;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabHostTest extends AppTestCase {

	private static final int[] UP = { R.drawable.tabbtn_todayfoods_2x, R.drawable.tabbtn_foodslist_2x, R.drawable.tabbtn_favorite_2x,
			R.drawable.tabbtn_search_2x, R.drawable.tabbtn_setup_2x };
	private static final int[] DOWN = { R.drawable.tabbtn_todayfoods_1_2x, R.drawable.tabbtn_foodslist_1_2x, R.drawable.tabbtn_favorite_1_2x,
			R.drawable.tabbtn_search_1_2x, R.drawable.tabbtn_setup_1_2x };
	private static final Class<?>[] SCREENS = { TodayFoods.class, YGFoodsList.class, FavoriteFoods.class, SearchActivity.class, Setups.class };

	@Test
	public void holdsFiveTabsAndHighlightsTheChosenOne() {
		Tab_Host main = Robolectric.buildActivity(Tab_Host.class).setup().get();
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		TabWidget tabs = host.getTabWidget();

		assertEquals(5, tabs.getTabCount());
		// The out-of-order sequence makes each tab get both entered and left. A highlight left
		// behind on any earlier tab then fails the inner loop, whose message names the tab and the
		// chosen one.
		for (int chosen : new int[] { 0, 4, 3, 2, 1 }) {
			tabs.getChildTabViewAt(chosen).performClick();
			assertEquals(chosen, host.getCurrentTab());
			assertEquals(SCREENS[chosen], main.getCurrentActivity().getClass());
			for (int i = 0; i < 5; i++) {
				assertEquals("tab " + i + " when " + chosen + " is chosen", i == chosen ? DOWN[i] : UP[i], background(tabs.getChildTabViewAt(i)));
			}
		}
	}
}
