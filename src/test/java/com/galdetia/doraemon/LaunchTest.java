/*
 * Launches MainActivity, collects the tab titles that are not empty, and checks that they are
 * home, course, my and about in that order. It also checks that the home tab's content has loaded
 * by finding the "Online shop" text in the window.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bookfast.fitness.theyogashala.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherOpensTheTabsAndTheHomeTabLoads() throws Exception {
        MainActivity main = AppHarness.launch();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < main.tabLayout.getTabCount(); i++) {
            CharSequence text = main.tabLayout.getTabAt(i).getText();
            // Tabs with null or empty text are skipped, so only titled tabs count in the four-item
            // comparison.
            if (text != null && text.length() > 0) titles.add(text.toString());
        }
        assertEquals(Arrays.asList(main.getString(R.string.fragment_main_tab_home_title),
                main.getString(R.string.fragment_main_tab_course_title),
                main.getString(R.string.fragment_main_tab_my_title),
                main.getString(R.string.fragment_main_tab_about_title)), titles);
        List<String> texts = AppHarness.texts(main.getWindow().getDecorView());
        // Prints every collected text to the test output, which helps find the expected string
        // when the assertion fails.
        System.out.println(texts);
        // Searches the whole window's texts, so the string can come from any view that has loaded
        // in the home tab.
        assertTrue(texts.contains("Online shop"));
    }
}
