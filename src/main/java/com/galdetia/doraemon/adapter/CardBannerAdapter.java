/*
 * Shows a horizontally paging strip of pass cards, each bound in one of three layouts, with an
 * empty mask page at each end. updateItems copies the list and inserts a null at index 0, so card
 * positions match adapter positions, and getItemCount adds one more slot for the trailing mask
 * page. getItemViewType turns a position into a layout id, onCreateViewHolder inflates that id,
 * and onBindViewHolder sends the holder to the matching bind method, each of which first runs
 * bindCommonFields. All cards share selectedPosition: a tap stores it, and when the hand hint is
 * showing, the end of its animation redraws every card with the new selection.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.adapter.PassCardAdapter.PassCardItem;
import com.galdetia.doraemon.adapter.base.BaseCalendarAdapter;
import com.galdetia.doraemon.adapter.base.CourseItemProvider;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.ui.programdetail.passcard.PasscardDialogFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class CardBannerAdapter extends BaseCalendarAdapter implements CourseItemProvider<PassCardItem> {
    /**
     * Once setItems has run, index 0 holds the null placeholder, so the card at adapter position p
     * is items.get(p) and the list's size counts that placeholder.
     */
    private List<PassCardItem> items = new ArrayList<>();
    /**
     * Adapter position of the card that shows its QR frame; -1 means none. A tap sets it, and so
     * does binding when there is only one card. It is not reset when the items change.
     */
    private int selectedPosition = -1;
    /**
     * Screen metrics are read once in the constructor; widthPixels sets the width of each card
     * holder when it is created.
     */
    private DisplayMetrics displayMetrics;
    /**
     * Set only by the two-argument constructor; the detail button uses it to show the pass card
     * dialog.
     */
    private FragmentManager fragmentManager;
    /**
     * Set only by the two-argument constructor; read for string resources in the detail dialog and
     * for the screen density in bindPassCardV3.
     */
    private Context context;

    /**
     * The context must be an Activity, because the cast is needed to reach its window manager and
     * read the default display's metrics.
     */
    public CardBannerAdapter(Context context) {
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        this.displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(this.displayMetrics);
    }

    /**
     * Stores the context and fragment manager that the detail button and bindPassCardV3 read when
     * a card is bound or tapped.
     */
    public CardBannerAdapter(Context context, FragmentManager fragmentManager) {
        this(context);
        this.fragmentManager = fragmentManager;
        this.context = context;
    }

    /**
     * Binds the type A layout: common fields, the info and deduction labels, a usage tag and the
     * sized content line. Visibility 8 is View.GONE, so empty info or deduction text takes that
     * label out of the layout entirely.
     */
    private void bindPassCardV1(PassCardViewHolder passCardV1ViewHolder, int position) {
        bindCommonFields(passCardV1ViewHolder, position);
        PassCardItem item = this.items.get(position);
        passCardV1ViewHolder.info.setText(item.getInfoText());
        passCardV1ViewHolder.info.setVisibility(TextUtils.isEmpty(item.getInfoText()) ? 8 : View.VISIBLE);
        passCardV1ViewHolder.info.setTextColor(item.getInfoTextColor());
        passCardV1ViewHolder.deduction.setText(item.getDeduction());
        passCardV1ViewHolder.deduction.setVisibility(!TextUtils.isEmpty(item.getDeduction()) ? View.VISIBLE : 8);
        passCardV1ViewHolder.deduction.setTextColor(item.getDeductionColor());
        // The deduction label gets a rounded background filled and stroked in the same color as
        // its text.
        ViewUtils.setBackground(passCardV1ViewHolder.deduction, DrawableUtils.createRoundedDrawable(5, 2, item.getDeductionColor(), item.getDeductionColor()));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String contentText = item.getContentText();
        String amountText = "";
        String unitText;
        // The usage type sets the tag text and the large amount and small unit parts. MONTH shows
        // the suffix with no unit, COUNT and POINTS show the count with the usage note, and any
        // other type leaves both empty and the tag text unchanged.
        switch (item.getUsageType()) {
            case MONTH:
                passCardV1ViewHolder.tag.setText(R.string.passcard_record_mode_of_month);
                amountText = item.getSuffix();
                unitText = "";
                break;
            case COUNT:
                passCardV1ViewHolder.tag.setText(R.string.passcard_record_mode_of_times);
                amountText = String.valueOf(item.getCount());
                unitText = item.getUsageNote();
                break;
            case POINTS:
                passCardV1ViewHolder.tag.setText(R.string.passcard_record_mode_of_time);
                amountText = String.valueOf(item.getCount());
                unitText = item.getUsageNote();
                break;
            default:
                unitText = "";
                break;
        }
        spannableStringBuilder.append(contentText);
        // Content is 14dp beside an amount or unit and 30dp when both are empty, so it becomes the
        // large figure itself. Example: content "10" with COUNT, count 5 and note "x" gives
        // "10/5x", sized 14, 14, 30 and 14.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(amountText) && TextUtils.isEmpty(unitText) ? 30 : 14, true), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The slash is added only when content and amount are both non-empty, so inside this
        // branch the amount is never empty and the slash is 14dp.
        if (!(TextUtils.isEmpty(contentText) || TextUtils.isEmpty(amountText))) {
            spannableStringBuilder.append("/");
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(amountText) && TextUtils.isEmpty(unitText) ? 30 : 14, true), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append(amountText);
        // Each span is measured back from the end of the builder by the length just appended, so
        // it covers only that part.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(30, true), spannableStringBuilder.length() - amountText.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(unitText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), spannableStringBuilder.length() - unitText.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passCardV1ViewHolder.content.setText(spannableStringBuilder);
    }

    /**
     * Binds the type B layout like V1, then moves the deduction color from the deduction label to
     * the info container and adds a divider between the two labels.
     */
    private void bindPassCardV2(PassCardV2ViewHolder passCardV2ViewHolder, int position) {
        bindCommonFields(passCardV2ViewHolder, position);
        PassCardItem item = this.items.get(position);
        passCardV2ViewHolder.info.setText(item.getInfoText());
        passCardV2ViewHolder.info.setVisibility(TextUtils.isEmpty(item.getInfoText()) ? 8 : View.VISIBLE);
        passCardV2ViewHolder.info.setTextColor(item.getInfoTextColor());
        passCardV2ViewHolder.deduction.setText(item.getDeduction());
        passCardV2ViewHolder.deduction.setVisibility(!TextUtils.isEmpty(item.getDeduction()) ? View.VISIBLE : 8);
        passCardV2ViewHolder.deduction.setTextColor(item.getDeductionColor());
        ViewUtils.setBackground(passCardV2ViewHolder.deduction, DrawableUtils.createRoundedDrawable(5, 2, item.getDeductionColor(), item.getDeductionColor()));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String contentText = item.getContentText();
        String amountText = "";
        String unitText;
        switch (item.getUsageType()) {
            case MONTH:
                passCardV2ViewHolder.tag.setText(R.string.passcard_record_mode_of_month);
                amountText = item.getSuffix();
                unitText = "";
                break;
            case COUNT:
                passCardV2ViewHolder.tag.setText(R.string.passcard_record_mode_of_times);
                amountText = String.valueOf(item.getCount());
                unitText = item.getUsageNote();
                break;
            case POINTS:
                passCardV2ViewHolder.tag.setText(R.string.passcard_record_mode_of_time);
                amountText = String.valueOf(item.getCount());
                unitText = item.getUsageNote();
                break;
            default:
                unitText = "";
                break;
        }
        spannableStringBuilder.append(contentText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(amountText) && TextUtils.isEmpty(unitText) ? 30 : 14, true), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!(TextUtils.isEmpty(contentText) || TextUtils.isEmpty(amountText))) {
            spannableStringBuilder.append("/");
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(amountText) && TextUtils.isEmpty(unitText) ? 30 : 14, true), spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append(amountText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(30, true), spannableStringBuilder.length() - amountText.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(unitText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), spannableStringBuilder.length() - unitText.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passCardV2ViewHolder.content.setText(spannableStringBuilder);
        // Removes the rounded background set on the deduction label above; in this layout the info
        // container carries it instead.
        ViewUtils.setBackground(passCardV2ViewHolder.deduction, null);
        ViewUtils.setBackground(passCardV2ViewHolder.infoLayout, DrawableUtils.createRoundedDrawable(5, 2, item.getDeductionColor(), item.getDeductionColor()));
        // The container stays visible while either label is visible and is removed only when both
        // labels are GONE.
        passCardV2ViewHolder.infoLayout.setVisibility(passCardV2ViewHolder.deduction.getVisibility() != 8 || passCardV2ViewHolder.info.getVisibility() != 8 ? View.VISIBLE : 8);
        passCardV2ViewHolder.dividerLine.setBackgroundColor(item.getDeductionColor());
        // The divider is shown only when info and deduction are both visible, because it separates
        // the two.
        passCardV2ViewHolder.dividerLine.setVisibility(passCardV2ViewHolder.deduction.getVisibility() != View.VISIBLE || passCardV2ViewHolder.info.getVisibility() != View.VISIBLE ? 8 : View.VISIBLE);
    }

    /**
     * Binds every other view type. It sets no tag text and no info label, and it puts the amount
     * first and the content after it.
     */
    private void bindPassCardV3(PassCardV3ViewHolder passCardV3ViewHolder, int position) {
        bindCommonFields(passCardV3ViewHolder, position);
        PassCardItem item = this.items.get(position);
        passCardV3ViewHolder.deduction.setText(item.getDeduction());
        passCardV3ViewHolder.deduction.setVisibility(!TextUtils.isEmpty(item.getDeduction()) ? View.VISIBLE : 8);
        passCardV3ViewHolder.deduction.setTextColor(item.getDeductionColor());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String contentText = item.getContentText();
        String amountText = "";
        // The amount follows the same usage rules as V1 and V2, but no unit text is added here.
        switch (item.getUsageType()) {
            case MONTH:
                amountText = item.getSuffix();
                break;
            case COUNT:
            case POINTS:
                amountText = String.valueOf(item.getCount());
                break;
            default:
                break;
        }
        // Text sizes depend on the screen density; unlisted densities up to 2.0 use the 1.5 sizes.
        double density = this.context.getResources().getDisplayMetrics().density;
        // Example: density 3.0 gives a 24dp amount, 2.0 gives 20dp, and 1.5 or 1.0 give 18dp. The
        // separator and content are 10dp in every case.
        int amountSize = density > 2.0d ? 24 : 18;
        int unitSize = 10;
        if (density == 1.5d) {
            amountSize = 18;
            unitSize = 10;
        }
        if (density == 2.0d) {
            amountSize = 20;
            unitSize = 10;
        }
        spannableStringBuilder.append(amountText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(amountSize, true), 0, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The " / " separator takes the content size and appears only when the amount and content
        // are both non-empty; its span covers exactly its three characters. Example: amount "5"
        // and content "abc" give "5 / abc".
        if (!(TextUtils.isEmpty(amountText) || TextUtils.isEmpty(contentText))) {
            spannableStringBuilder.append(" / ");
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(unitSize, true), spannableStringBuilder.length() - 3, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannableStringBuilder.append(contentText);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(unitSize, true), spannableStringBuilder.length() - contentText.length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        passCardV3ViewHolder.content.setText(spannableStringBuilder);
    }

    /**
     * Binds the fields shared by all three card layouts and attaches the tap, hand animation and
     * detail button handlers. Each bind method calls it first.
     */
    private void bindCommonFields(final PassCardViewHolder viewHolder, final int position) {
        final PassCardItem passCardItem = this.items.get(position);
        viewHolder.title.setText(passCardItem.getTitle());
        viewHolder.title.setTextColor(passCardItem.getTitleColor());
        viewHolder.image.setImageURI(passCardItem.getImageUri());
        viewHolder.statusText.setText(passCardItem.getStatusText());
        // The description is parsed as HTML; API 24 and later use the overload that takes flags.
        // When the description is empty, the date text keeps whatever it already held.
        if (!TextUtils.isEmpty(passCardItem.getDescription())) {
            if (Build.VERSION.SDK_INT >= 24) {
                viewHolder.dateText.setText(Html.fromHtml(passCardItem.getDescription(), 63));
            } else {
                viewHolder.dateText.setText(Html.fromHtml(passCardItem.getDescription()));
            }
        }
        // The status mask is shown only when the status text and the description are both
        // non-empty.
        viewHolder.mask.setVisibility(TextUtils.isEmpty(passCardItem.getStatusText()) || TextUtils.isEmpty(passCardItem.getDescription()) ? 8 : View.VISIBLE);
        // items counts the placeholder, so more than two means at least two cards. Then only the
        // selected card shows its QR frame and hint, and the others show the QR mask and hand
        // hint. A single card is always shown as selected and becomes selectedPosition.
        if (this.items.size() > 2) {
            viewHolder.qrMask.setVisibility(this.selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
            viewHolder.qrFrame.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            viewHolder.hint.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            viewHolder.handHint.setVisibility(this.selectedPosition == position ? View.INVISIBLE : View.VISIBLE);
        } else {
            viewHolder.qrMask.setVisibility(View.INVISIBLE);
            viewHolder.qrFrame.setVisibility(View.VISIBLE);
            viewHolder.hint.setVisibility(View.VISIBLE);
            viewHolder.handHint.setVisibility(View.INVISIBLE);
            this.selectedPosition = position;
        }
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a color
        // string it can parse.
        ViewUtils.setImageTint(viewHolder.topLeftCorner, Color.parseColor(AppConfig.themeColor));
        ViewUtils.setImageTint(viewHolder.topRightCorner, Color.parseColor(AppConfig.themeColor));
        ViewUtils.setImageTint(viewHolder.bottomLeftCorner, Color.parseColor(AppConfig.themeColor));
        ViewUtils.setImageTint(viewHolder.bottomRightCorner, Color.parseColor(AppConfig.themeColor));
        // The listener keeps the position from this bind; a tap records it as selected and reports
        // the item through onItemSelected.
        viewHolder.layoutTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardBannerAdapter.this.selectedPosition = position;
                CardBannerAdapter.this.onItemSelected(CardBannerAdapter.this.items.get(position), position);
                // 0 is View.VISIBLE. Hand hints show only on unselected cards, and the end of
                // their animation is what redraws the cards with the new selection.
                if (viewHolder.handHint.getVisibility() == 0) {
                    viewHolder.handAnimator.startAnimation();
                }
            }
        });
        // Each bind replaces the animator's listener. On end, notifyDataSetChanged rebinds every
        // card, so QR frames, masks and hints follow selectedPosition.
        viewHolder.handAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                CardBannerAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        ViewUtils.setBackgroundTint(viewHolder.layoutTicket, passCardItem.getLayoutBackgroundColor());
        viewHolder.tag.setTextColor(passCardItem.getTagTextColor());
        // The tag background reuses the item's info text color, while the tag text has its own
        // color.
        viewHolder.tag.setBackgroundColor(passCardItem.getInfoTextColor());
        viewHolder.content.setTextColor(passCardItem.getContentColor());
        ViewUtils.setBackground(viewHolder.passcardDetail, DrawableUtils.createRoundedDrawable(10, 2, Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        viewHolder.passcardDetail.setTextColor(Color.parseColor(AppConfig.themeColor));
        // Opens a dialog with the pass card title string and this item's image URL, shown through
        // the stored fragment manager under a fixed tag.
        viewHolder.passcardDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PasscardDialogFragment passcardDialogFragment = new PasscardDialogFragment();
                passcardDialogFragment.setTitle(CardBannerAdapter.this.context.getResources().getString(R.string.fragment_program_passcard_title));
                passcardDialogFragment.setImageUrl(((PassCardItem) passCardItem).getImageUrl());
                passcardDialogFragment.show(CardBannerAdapter.this.fragmentManager, "ListAdapter_PasscardMask");
            }
        });
    }

    @Override
    public int getItemCount() {
        // This is one more than items, because items already holds the leading null and the extra
        // slot is the trailing mask page. Example: 3 cards give an items size of 4 and 5
        // positions, with 0 and 4 as masks.
        return this.items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and items.size() are the leading and trailing mask pages; every other
        // position maps to items.get(position).
        if (position == 0) {
            return R.layout.item_qr_pass_card_mask;
        }
        if (position == this.items.size()) {
            return R.layout.item_qr_pass_card_mask;
        }
        if (this.items.isEmpty()) {
            return super.getItemViewType(position);
        }
        // A null entry falls back to type A. Type A uses layout v1, B uses v2, and any other type
        // uses v3.
        switch (this.items.get(position) == null ? PassCardItem.ViewType.A : this.items.get(position).getViewType()) {
            case A:
                return R.layout.item_pass_card_with_mask_v1;
            case B:
                return R.layout.item_pass_card_with_mask_v2;
            default:
                return R.layout.item_pass_card_with_mask_v3;
        }
    }

    void setItems(List<PassCardItem> passcardList) {
        // Copies the list, so later changes to the caller's list do not reach the adapter. Nothing
        // is notified here; updateItems does that next.
        this.items = new ArrayList<>(passcardList);
        // position 0 holds the leading mask placeholder
        this.items.add(0, null);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The orientation is 0, meaning horizontal, with no reversed order. The PagerSnapHelper
        // attached below snaps one card at a time.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 0, false));
        // attachToRecyclerView throws IllegalStateException when a fling listener is already set,
        // so any existing one, such as one from an earlier attach, is cleared first.
        if (recyclerView.getOnFlingListener() != null) {
            recyclerView.setOnFlingListener(null);
        }
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Mask pages fall through to the default branch and bind nothing.
        switch (getItemViewType(position)) {
            case R.layout.item_pass_card_with_mask_v1:
                bindPassCardV1((PassCardV1ViewHolder) holder, position);
                return;
            case R.layout.item_pass_card_with_mask_v2:
                bindPassCardV2((PassCardV2ViewHolder) holder, position);
                return;
            case R.layout.item_pass_card_with_mask_v3:
                bindPassCardV3((PassCardV3ViewHolder) holder, position);
                return;
            default:
                return;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is itself a layout id, so it is inflated directly. Any id not listed gets
        // a V1 holder.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(viewType, viewGroup, false);
        switch (viewType) {
            case R.layout.item_pass_card_with_mask_v2:
                return new PassCardV2ViewHolder(inflate);
            case R.layout.item_pass_card_with_mask_v3:
                return new PassCardV3ViewHolder(inflate);
            case R.layout.item_qr_pass_card_mask:
                return new QrMaskViewHolder(inflate);
            default:
                return new PassCardV1ViewHolder(inflate);
        }
    }

    /**
     * Holders created before this call keep the width worked out from the item count when they
     * were made.
     */
    public void updateItems(List<PassCardItem> passcardList) {
        setItems(passcardList);
        notifyDataSetChanged();
    }

    /**
     * Moves the hand hint 50 px down and back: 100 ms each way with a decelerating curve, one
     * repeat, and repeat mode 2 (reverse).
     */
    public static class HandHintAnimator {
        private final Animation animation;
        private final View view;

        public HandHintAnimator(View view) {
            this.view = view;
            view.measure(0, 0);
            this.animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 50.0f);
            this.animation.setInterpolator(new DecelerateInterpolator());
            this.animation.setDuration(100);
            this.animation.setRepeatCount(1);
            this.animation.setRepeatMode(2);
        }

        public void setAnimationListener(Animation.AnimationListener animationListener) {
            this.animation.setAnimationListener(animationListener);
        }

        /**
         * Plays on the hint view. The listener set above gets onAnimationEnd only after the
         * reversed repeat has finished.
         */
        public void startAnimation() {
            this.view.startAnimation(this.animation);
        }
    }

    public class QrMaskViewHolder extends RecyclerView.ViewHolder {
        public QrMaskViewHolder(View view) {
            super(view);
        }
    }

    public class PassCardV3ViewHolder extends PassCardViewHolder {
        public PassCardV3ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Adds the info container and divider that only bindPassCardV2 uses; the container is
     * disabled, like the deduction label.
     */
    public class PassCardV2ViewHolder extends PassCardViewHolder {
        private LinearLayout infoLayout;
        private View dividerLine;

        public PassCardV2ViewHolder(View view) {
            super(view);
            this.infoLayout = (LinearLayout) view.findViewById(R.id.item_info_layout);
            this.infoLayout.setEnabled(false);
            this.dividerLine = view.findViewById(R.id.item_info_divider_line);
        }
    }

    public class PassCardV1ViewHolder extends PassCardViewHolder {
        public PassCardV1ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Finds the views used by every card layout. Each id must exist in all three card layouts,
     * since the bind methods use these fields without null checks.
     */
    class PassCardViewHolder extends RecyclerView.ViewHolder {
        protected TextView deduction;
        protected TextView info;
        protected TextView content;
        protected TextView title;
        protected TextView tag;
        protected SimpleDraweeView image;
        protected ViewGroup mask;
        protected TextView statusText;
        protected TextView dateText;
        protected View qrMask;
        protected View qrFrame;
        protected ImageView topLeftCorner;
        protected ImageView topRightCorner;
        protected ImageView bottomLeftCorner;
        protected ImageView bottomRightCorner;
        protected ConstraintLayout layoutTicket;
        protected TextView hint;
        protected TextView handHint;
        protected TextView passcardDetail;
        protected HandHintAnimator handAnimator;

        public PassCardViewHolder(View view) {
            super(view);
            this.layoutTicket = (ConstraintLayout) view.findViewById(R.id.layout_ticket);
            this.title = (TextView) view.findViewById(R.id.item_title);
            this.tag = (TextView) view.findViewById(R.id.item_tag);
            this.image = (SimpleDraweeView) view.findViewById(R.id.img_ticket);
            this.deduction = (TextView) view.findViewById(R.id.item_deduction);
            this.deduction.setEnabled(false);
            this.content = (TextView) view.findViewById(R.id.item_content);
            this.info = (TextView) view.findViewById(R.id.item_info);
            this.mask = (ViewGroup) view.findViewById(R.id.item_mask);
            this.statusText = (TextView) view.findViewById(R.id.txt_pass_card_status);
            this.dateText = (TextView) view.findViewById(R.id.txt_pass_card_date);
            this.qrMask = view.findViewById(R.id.item_qr_mask);
            this.qrFrame = view.findViewById(R.id.item_qr_frame);
            this.topLeftCorner = (ImageView) view.findViewById(R.id.item_top_left_corner);
            this.topRightCorner = (ImageView) view.findViewById(R.id.item_top_right_corner);
            this.bottomLeftCorner = (ImageView) view.findViewById(R.id.item_bottom_left_corner);
            this.bottomRightCorner = (ImageView) view.findViewById(R.id.item_bottom_right_corner);
            this.hint = (TextView) view.findViewById(R.id.item_hint);
            this.handHint = (TextView) view.findViewById(R.id.item_hand_hint);
            this.passcardDetail = (TextView) view.findViewById(R.id.item_passcard_detail);
            this.handAnimator = new HandHintAnimator(this.handHint);
            // Width is set once per holder. It is 85% of the screen when items holds at least one
            // card beside the placeholder, and the full width otherwise. Example: a 1080 px screen
            // gives 918 px cards.
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            double d = (double) CardBannerAdapter.this.displayMetrics.widthPixels;
            double d2 = 1.0d;
            if (CardBannerAdapter.this.items.size() > 1) {
                d2 = 0.85d;
            }
            Double.isNaN(d);
            layoutParams.width = (int) (d * d2);
            view.requestLayout();
        }
    }
}
