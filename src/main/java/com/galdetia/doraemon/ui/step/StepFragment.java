/*
 * Abstract full-screen dialog that walks through three steps in a ViewPager, by default phone
 * entry, verification and password. Subclasses can swap the pages and supply the title and
 * per-step texts. onViewCreated builds a three-part step indicator and the pager, and each page
 * selection refreshes the texts and indicator state. Pages report input through startFirstAction,
 * startPrimaryAction and startSecondAction, which store the value and the originating view before
 * calling the matching hook. Loading is toggled through a main-looper Handler that also disables
 * or re-enables that originating view. The cancel icon and the back key both end in onClose.
 */
package com.galdetia.doraemon.ui.step;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.TabPagerAdapter;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.registration.step.PasswordStepFragment;
import com.galdetia.doraemon.registration.step.PhoneStepFragment;
import com.galdetia.doraemon.registration.step.VerifyStepFragment;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

public abstract class StepFragment extends BaseDialogFragment implements StepHost {
    private ViewPager pager;
    private TextView titleText;
    private TextView hintText;
    private TextView subtitleText;
    private FrameLayout stepOneLayout;
    private ImageView stepOneIcon;
    private TextView stepOneText;
    private FrameLayout stepTwoLayout;
    private ImageView stepTwoIcon;
    private TextView stepTwoText;
    private FrameLayout stepThreeLayout;
    private ImageView stepThreeIcon;
    private TextView stepThreeText;
    private ImageView cancelButton;
    /**
     * Last value passed to startFirstAction, kept even when empty.
     */
    private String firstValue;
    /**
     * Last non-empty value passed to startPrimaryAction; it also fills the verification step's
     * title.
     */
    private String primaryValue;
    private String secondaryValue;
    /**
     * The view that started the latest action; the loading handler disables it while loading and
     * re-enables it afterwards.
     */
    private View pendingView;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            switch (viewId) {
                case R.id.img_cancel:
                    // The back key reaches here too, through performClick in keyListener.
                    onClose();
                    break;
            }
        }
    };
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int _position, float v, int i1) {
        }

        @Override
        public void onPageSelected(int _position) {
            // Title, hint and subtitle are re-read on every selection, and each is hidden when
            // empty.
            titleText.setText(getTitle());
            titleText.setVisibility(TextUtils.isEmpty(getTitle()) ? View.GONE : View.VISIBLE);
            hintText.setText(getSubtitleForStep(_position));
            hintText.setVisibility(TextUtils.isEmpty(hintText.getText().toString()) ? View.GONE : View.VISIBLE);
            subtitleText.setText(getTitleForStep(_position));
            subtitleText.setVisibility(TextUtils.isEmpty(subtitleText.getText().toString()) ? View.GONE : View.VISIBLE);

            // Step k (0, 1, 2) is selected once position >= k, and its icon replaces its number
            // text once position > k. At position 1, step one is selected and shows its icon, step
            // two is selected and shows its text, and step three is unselected.
            stepOneLayout.setSelected(_position >= 0);
            stepOneIcon.setAlpha(_position > 0 ? 1f : 0f);
            stepOneText.setAlpha(_position > 0 ? 0f : 1f);
            stepTwoLayout.setSelected(_position >= 1);
            stepTwoIcon.setAlpha(_position > 1 ? 1f : 0f);
            stepTwoText.setAlpha(_position > 1 ? 0f : 1f);
            stepThreeLayout.setSelected(_position >= 2);
            stepThreeIcon.setAlpha(_position > 2 ? 1f : 0f);
            stepThreeText.setAlpha(_position > 2 ? 0f : 1f);

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * The order of these three factories fixes the pages at positions 0, 1 and 2.
     */
    protected Fragment createFirstPage() {
        return new PhoneStepFragment();
    }

    protected Fragment createSecondPage() {
        return new VerifyStepFragment();
    }

    protected Fragment createThirdPage() {
        return new PasswordStepFragment();
    }

    protected String getTitle() {
        return null;
    }

    /**
     * Position 1 formats the verification title with primaryValue and position 2 uses the password
     * title; position 0 and any other position return null, which hides the subtitle.
     */
    protected String getTitleForStep(int _position) {
        switch (_position) {
            case 1: {
                return String.format(getString(R.string.step_verify_title), primaryValue);
            }
            case 2: {
                return getString(R.string.step_password_title);
            }
            default:
                break;
        }
        return null;
    }

    protected String getSubtitleForStep(int _position) {
        return null;
    }

    /**
     * Puts the pager back on the first page before the dialog is dismissed.
     */
    @Override
    public void dismiss() {
        pager.setCurrentItem(0);
        super.dismiss();
    }

    public int getCurrentPage() {
        return pager.getCurrentItem();
    }

    public void setCurrentPage(int position) {
        pager.setCurrentItem(position);
    }

    public View.OnKeyListener getKeyListener() {
        return keyListener;
    }

    /**
     * Step 0's texts are set directly here rather than through pageListener.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        cancelButton = view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(cancelListener);
        ViewUtils.setImageColorFilter(cancelButton, Color.parseColor(AppConfig.themeColor));

        titleText = view.findViewById(R.id.title);
        titleText.setText(getTitle());
        hintText = view.findViewById(R.id.hint);
        hintText.setTextColor(Color.parseColor(AppConfig.themeColor));
        hintText.setText(getSubtitleForStep(0));
        hintText.setVisibility(TextUtils.isEmpty(hintText.getText().toString()) ? View.GONE : View.VISIBLE);
        subtitleText = view.findViewById(R.id.subtitle);
        subtitleText.setText(getTitleForStep(0));
        subtitleText.setVisibility(TextUtils.isEmpty(subtitleText.getText().toString()) ? View.GONE : View.VISIBLE);

        stepOneLayout = view.findViewById(R.id.layout_step_one);
        // The first step starts selected, matching what pageListener sets for position 0.
        stepOneLayout.setSelected(true);

        ViewUtils.setBackground(stepOneLayout, DrawableUtils.createStepBackground(2, getContext().getResources().getColor(R.color.color_disable_background), Color.parseColor(AppConfig.themeColor)));
        stepOneIcon = view.findViewById(R.id.imageview_step_one);
        stepOneText = view.findViewById(R.id.textview_step_one);
        stepOneText.setTextColor(DrawableUtils.createColorStateList(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                getContext().getResources().getColor(R.color.color_step_textView_select),
                Color.TRANSPARENT,
                Color.parseColor(AppConfig.themeColor)
        ));
        stepOneText.setSelected(true);
        stepTwoLayout = view.findViewById(R.id.layout_step_two);
        ViewUtils.setBackground(stepTwoLayout, DrawableUtils.createStepBackground(2, getContext().getResources().getColor(R.color.color_disable_background), Color.parseColor(AppConfig.themeColor)));
        stepTwoIcon = view.findViewById(R.id.imageview_step_two);
        stepTwoText = view.findViewById(R.id.textview_step_two);
        stepTwoText.setTextColor(DrawableUtils.createColorStateList(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                getContext().getResources().getColor(R.color.color_step_textView_select),
                Color.TRANSPARENT,
                Color.parseColor(AppConfig.themeColor)
        ));
        stepThreeLayout = view.findViewById(R.id.layout_step_three);
        ViewUtils.setBackground(stepThreeLayout, DrawableUtils.createStepBackground(2, getContext().getResources().getColor(R.color.color_disable_background), Color.parseColor(AppConfig.themeColor)));
        stepThreeIcon = view.findViewById(R.id.imageview_step_three);
        stepThreeText = view.findViewById(R.id.textview_step_three);
        stepThreeText.setTextColor(DrawableUtils.createColorStateList(
                Color.TRANSPARENT,
                Color.TRANSPARENT,
                getContext().getResources().getColor(R.color.color_step_textView_select),
                Color.TRANSPARENT,
                Color.parseColor(AppConfig.themeColor)
        ));
        // Pages are added in creation order, which must match the step indicator's order.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        adapter.addFragment(createFirstPage());
        adapter.addFragment(createSecondPage());
        adapter.addFragment(createThirdPage());
        pager = (ViewPager) view.findViewById(R.id.layout_pager);
        // A limit of 3 exceeds the two neighbours any page can have, so all three pages stay alive
        // and keep their input while the user moves between steps.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(pageListener);

        pager.setAdapter(adapter);

        loadingLayout = view.findViewById(R.id.layoutLoading);
        loadingImage = view.findViewById(R.id.loading_image);

        // The root view needs focus for keyListener to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(keyListener);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_step, container, false);

        return v;
    }

    /**
     * An empty or null value keeps the previous primaryValue, so after "A" then "" the hook still
     * receives "A".
     */
    public void startPrimaryAction(View originView, String value, boolean noAckRequest) {
        pendingView = originView;
        if (!TextUtils.isEmpty(value)) {
            primaryValue = value;
        }
        onPrimaryAction(primaryValue, noAckRequest);
    }

    /**
     * Unlike startPrimaryAction, an empty value overwrites the stored one.
     */
    public void startFirstAction(View originView, String value) {
        pendingView = originView;
        firstValue = value;
        onFirstAction(value);
    }

    /**
     * Unlike startPrimaryAction, an empty value overwrites the stored one.
     */
    public void startSecondAction(View originView, String value) {
        pendingView = originView;
        secondaryValue = value;
        onSecondAction(value);
    }

    public String getFirstValue() {
        return firstValue;
    }

    public String getPrimaryValue() {
        return primaryValue;
    }

    public String getSecondaryValue() {return secondaryValue;}

    /**
     * A ratio of 1 for both dimensions makes the dialog fill the screen.
     */
    @Override
    public double getWidthRatio() {
        return 1f;
    }

    @Override
    public double getHeightRatio() {
        return 1f;
    }

    // what == 0 shows the loading overlay and disables the pending view; any other value hides it
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 0) {
                if (pendingView != null) pendingView.setEnabled(false);

                // Repeated show requests still disable the pending view but return here, so the
                // animation is not restarted.
                if (loadingLayout.getVisibility() == View.VISIBLE) return;

                loadingLayout.setVisibility(View.VISIBLE);
                loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation));
            } else {
                if (pendingView != null) pendingView.setEnabled(true);

                // Repeated hide requests still re-enable the pending view but return here,
                // skipping redundant view updates.
                if (loadingLayout.getVisibility() == View.GONE) return;

                loadingLayout.setVisibility(View.GONE);
                loadingImage.clearAnimation();
            }
        }
    };

    public void showLoading() {
        handler.sendEmptyMessage(0);
    }

    public void hideLoading() {
        handler.sendEmptyMessage(-1);
    }

    /**
     * Only the key release of BACK is handled: it hides the keyboard, takes the same path as
     * tapping cancel and consumes the event. Other keys and the key-down event pass through.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
                hideKeyboard();
                cancelButton.performClick();
                return true;
            }
            return false;
        }
    };
}
