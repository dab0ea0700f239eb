/*
 * Shows the settings screen: it inflates the layout, shows a version made of a fixed prefix plus
 * the trimmed contents of a raw resource, and attaches one shared click listener to the close
 * icon, the team entry, the privacy entry and the open-source entry. The listener switches on the
 * view id. It either goes back, opens the configured website through an ACTION_VIEW intent, or
 * shows one of two dialog fragments in the child fragment manager. Every action except closing
 * logs an analytics event first. The team entry's text is rebuilt as two lines, with the second
 * line styled as a themed link.
 */
package com.galdetia.doraemon.dialog.ticket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.dialog.opensource.OpenSourceDialogFragment;
import com.galdetia.doraemon.ui.privacy.PrivacyPolicyFragment;

import java.io.InputStream;

public class SettingFragment extends BaseFragment {

    /**
     * One listener serves every clickable view. The two dialog fragments are created once with the
     * listener, so repeated taps call show on the same instances.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        final PrivacyPolicyFragment privacyFragment = new PrivacyPolicyFragment();
        final OpenSourceDialogFragment openSourceFragment = new OpenSourceDialogFragment();

        @Override
        public void onClick(final View view) {

            switch (view.getId()) {
                case R.id.img_cancel:
                    getActivity().onBackPressed();
                    break;
                case R.id.setting_system_team:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Settings_ProductionTeam);

                    Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.websiteUrl));
                    startActivity(mIntent);
                    break;
                case R.id.setting_privacy:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Settings_PrivacyPolicyList);

                    privacyFragment.show(SettingFragment.this.getChildFragmentManager(), "FragmentSetting");
                    break;
                case R.id.setting_opensourcce:
                    AnalyticsManager.getInstance().getTracker().logEvent(AnalyticsEvent.Settings_OpenSourceList);

                    openSourceFragment.show(SettingFragment.this.getChildFragmentManager(), "FragmentSetting");
                    break;
            }
        }
    };

    /**
     * Reads the whole raw version resource into a buffer sized by available() and decodes it with
     * the platform default charset. Each read that does not return end of stream rebuilds the
     * string from the full buffer. The final trim removes surrounding whitespace such as a
     * trailing newline.
     */
    public static String readVersion(Context context) {
        String version = null;
        try {
            InputStream is =context.getResources().openRawResource(R.raw.version);
            byte[] buffer = new byte[is.available()];
            while (is.read(buffer) != -1)
                version = new String(buffer);
        } catch (Exception e) {
        }
        return version.trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        ImageView mExitButton = (ImageView) view.findViewById(R.id.img_cancel);
        mExitButton.setOnClickListener(clickListener);
        // The close icon takes the theme color, which AppConfig holds as a string for
        // Color.parseColor.
        ViewUtils.setTint(mExitButton, Color.parseColor(AppConfig.themeColor));

        final TextView versionView = (TextView) view.findViewById(R.id.setting_system_version_memo);

        versionView.setText("2.10.1." + readVersion(getContext()));
        TextView settingPrivacy = (TextView) view.findViewById(R.id.setting_privacy);
        settingPrivacy.setOnClickListener(clickListener);
        TextView settingOpens = (TextView) view.findViewById(R.id.setting_opensourcce);
        settingOpens.setOnClickListener(clickListener);

        TextView teamMemo = (TextView) view.findViewById(R.id.setting_system_team);
        teamMemo.setOnClickListener(clickListener);

        // The text already set in the layout becomes the first line, and the link text from
        // resources is appended after a newline.
        String first_line_string = teamMemo.getText().toString();
        String second_line_string = getString(R.string.fragment_setting_team_link);
        SpannableString spannableString = new SpannableString(first_line_string + "\n" + second_line_string);
        // Every span runs from the first line's length, which is the newline's index, to the full
        // string length. For example, "Team" (4) plus "Visit" (5) gives a 10-character string, and
        // the range 4..10 covers the newline and the whole second line. The same range is reused
        // for all four spans.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfig.themeColor)), first_line_string.length(), first_line_string.length() + second_line_string.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(0.85f), first_line_string.length(), first_line_string.length() + second_line_string.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), first_line_string.length(), first_line_string.length() + second_line_string.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new UnderlineSpan(), first_line_string.length(), first_line_string.length() + second_line_string.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The SPANNABLE buffer type keeps the spans when the text is set.
        teamMemo.setText(spannableString, TextView.BufferType.SPANNABLE);

        return view;

    }
}
