/*
 * Robolectric tests drive the about tab's settings screen and the shop tab through real view
 * clicks, then check either the intent that was started or the URL each WebView last loaded. Each
 * test launches the app with AppHarness and calls AppHarness.settle after every click that opens a
 * fragment, so the transaction has finished before the fragment is looked up. The settings dialogs
 * share the tag "FragmentSetting" in the settings fragment's child manager, so the privacy dialog
 * is closed before the licences dialog is opened and looked up.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentManager;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog.opensource.OpenSourceDialogFragment;
import com.galdetia.doraemon.dialog.ticket.SettingFragment;
import com.galdetia.doraemon.dialog.ticket.WebFragment;
import com.galdetia.doraemon.fragment.about.AboutFragment;
import com.galdetia.doraemon.ui.privacy.PrivacyPolicyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Settings from the about tab and the web pages: privacy policy, licences, website, the shop and its share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndWebTest {

    @Test
    public void settingsShowVersionWebsitePrivacyAndLicences() throws Exception {
        MainActivity main = AppHarness.launch();
        main.selectTab(MainActivity.MainTab.INTRODUCTION, false);
        AppHarness.settle();
        AppHarness.fragment(main, AboutFragment.class).getView().findViewById(R.id.img_setting).performClick();
        AppHarness.settle();
        // The settings screen takes the main_root container, so it is found by container id rather
        // than by tag.
        SettingFragment settings = (SettingFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_root);
        View view = settings.getView();
        assertTrue(AppHarness.texts(view).contains("2.10.1.1"));

        view.findViewById(R.id.setting_system_team).performClick();
        // No settle is needed here because the website link starts an activity at once;
        // getNextStartedActivity takes that intent off Robolectric's queue.
        Intent website = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(AppConfig.websiteUrl, website.getDataString());

        FragmentManager dialogs = settings.getChildFragmentManager();
        view.findViewById(R.id.setting_privacy).performClick();
        AppHarness.settle();
        PrivacyPolicyFragment privacy = (PrivacyPolicyFragment) dialogs.findFragmentByTag("FragmentSetting");
        assertEquals(AppConfig.privacyPolicyUrl, loaded(privacy.getView(), R.id.privacy_web));
        // The privacy dialog is closed first so that the next "FragmentSetting" lookup can only
        // return the licences dialog.
        privacy.getView().findViewById(R.id.img_cancel).performClick();
        AppHarness.settle();

        view.findViewById(R.id.setting_opensourcce).performClick();
        AppHarness.settle();
        OpenSourceDialogFragment licences = (OpenSourceDialogFragment) dialogs.findFragmentByTag("FragmentSetting");
        String url = loaded(licences.getView(), R.id.opensource_web);
        assertEquals("file:///android_asset/third_party.html", url);
        // The shadow WebView only records the URL and renders nothing, so the asset is read
        // directly to prove that the page exists and has the expected heading.
        try (InputStream page = main.getAssets().open("third_party.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Open source licences</h1>"));
        }
    }

    @Test
    public void shopButtonOpensTheShopPageToShare() throws Exception {
        MainActivity main = AppHarness.launch();
        View shop = main.findViewById(R.id.layout_tab_center);
        // The shop tab is checked for visibility only when betaFeatures is on; with it off the
        // assertion fails before any click.
        assertTrue(AppConfig.betaFeatures && shop.isShown());

        shop.performClick();
        AppHarness.settle();
        // The shop page is added to the activity's own manager under the tag "MainActivity", not
        // inside a container.
        WebFragment page = (WebFragment) main.getSupportFragmentManager().findFragmentByTag("MainActivity");
        assertTrue(AppHarness.texts(page.getView()).contains(main.getString(R.string.ec_title)));
        assertEquals("https://shop.example.com/galdetia", loaded(page.getView(), R.id.web));

        View share = page.getView().findViewById(R.id.img_share);
        share.performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing wraps an ACTION_SEND intent in a chooser, so the intent that holds the shop URL
        // as its text is the chooser's EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(List.of(Intent.ACTION_SEND, "https://shop.example.com/galdetia"),
                List.of(send.getAction(), send.getStringExtra(Intent.EXTRA_TEXT)));
        // The test requires the share button to be disabled after a single tap.
        assertFalse(share.isEnabled());
    }

    /**
     * Returns the last URL passed to the WebView with the given id, as recorded by Robolectric's
     * shadow, or null if nothing was loaded; the view must be a WebView or the cast fails.
     */
    private static String loaded(View dialog, int webId) {
        return shadowOf((WebView) dialog.findViewById(webId)).getLastLoadedUrl();
    }
}
