/*
 * Binds a RecyclerView of cards built from ProgramItem values, and falls back to the
 * VerticalEmptyAdapter empty row when the list is empty. getItemViewType returns a layout resource
 * id. onCreateViewHolder inflates that id directly and picks ItemViewHolder or PendingViewHolder
 * from it, and onBindViewHolder routes to bindItem or bindPendingItem on the same test. Only
 * position 0 can take the pending layout, and only when the first item's type is 1. Click handlers
 * open WebFragment, ProgramTermFragment or WarnDialogFragment through the FragmentManager given to
 * the constructor.
 */
package com.galdetia.doraemon.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.ui.programdetail.ticket.ProgramTermFragment;
import com.galdetia.doraemon.dialog.ticket.WebFragment;

import java.util.ArrayList;

/**
 * Each override below checks items.isEmpty() first and hands the whole call to the base class in
 * that case. This keeps creation, view type, count and binding consistent: the base decides rows
 * and holders when there is no data, and this class decides them when there is at least one item.
 */
public class ProgramMethodAdapter extends VerticalEmptyAdapter {

    /**
     * Returns false to turn off the divider option the base adapter exposes; the cards draw their
     * own section lines in bindItem.
     */
    @Override
    protected boolean hasDivider() {
        return false;
    }

    /**
     * Holds up to five title/content sections plus card, pending and link data for one row.
     * Several setters fill a field with a different name: setCode stores cardId, setSettled stores
     * the flag read by isPending, setTip stores dueTime, and setTipStatus stores the type read by
     * getItemViewType. Callers must be matched by the field each setter fills.
     */
    public static class ProgramItem {
        /**
         * Read only for items.get(0): a value of 1 there makes row 0 use the pending layout, and
         * the type of any other item is not read.
         */
        private int type;
        /**
         * Read in bindPendingItem from the first item; true shows only the hint text, false fills
         * in the due time and the pay button.
         */
        private boolean pending;
        private String dueTime;
        private String payUrl;
        /**
         * Opened in a ProgramTermFragment when the underlined note of the first section is
         * clicked.
         */
        private String termUrl;

        /**
         * Colors are ARGB ints passed straight to setTextColor; a color field that is never set
         * stays 0, which is fully transparent, so that text does not show.
         */
        private int firstTitleColor;
        private int firstContentColor;
        private int firstContentAddInfoColor;
        private int firstContentAddInfoUnderlineColor;
        private int firstContentAddColor;

        /**
         * The first section has three extra notes beside its content: firstContentAdd and
         * firstContentAddInfo become GONE when empty, while firstContentAddInfoUnderline becomes
         * INVISIBLE and opens the terms page when clicked.
         */
        private String firstTitle;
        private String firstContent;
        private String firstContentAdd;
        private String firstContentAddInfo;
        private String firstContentAddInfoUnderline;
        /**
         * The hint fields count toward visibility: a section shows when either its content or its
         * hint is non-empty, and the TextView displays the hint while the content is empty.
         */
        private String firstContentHint;

        private int secondTitleColor;
        private int secondContentColor;
        private int thirdTitleColor;
        private int thirdContentColor;
        private int fourthTitleColor;
        private int fourthContentColor;
        private int fifthTitleColor;
        private int fifthContentColor;

        private String secondTitle;
        private String secondContent;
        private String secondContentHint;
        private String thirdTitle;
        private String thirdContent;
        private String thirdContentHint;
        private String fourthTitle;
        private String fourthContent;
        private String fourthContentHint;
        private String fifthTitle;
        private String fifthContent;
        private String fifthContentHint;
        /**
         * A non-empty cardId swaps the content card for the change-card button and becomes the
         * last path segment of the change-card URL.
         */
        private String cardId;
        private String tipTitle;
        private int unpaidAmount;
        private String pendingInfo;

        public void setTipTitle(String tipTitle) {
            this.tipTitle = tipTitle;
        }

        public void setUnpaidAmount(int unpaidAmount) {
            this.unpaidAmount = unpaidAmount;
        }

        public void setPendingInfo(String pendingInfo) {
            this.pendingInfo = pendingInfo;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCode(String cardId) {
            this.cardId = cardId;
        }

        public boolean isPending() {
            return pending;
        }

        public void setSettled(boolean pending) {
            this.pending = pending;
        }

        public String getDueTime() {
            return dueTime;
        }

        public void setTip(String dueTime) {
            this.dueTime = dueTime;
        }

        public int getType() {
            return type;
        }

        public void setTipStatus(int type) {
            this.type = type;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public String getTermUrl() {
            return termUrl;
        }

        public void setTermUrl(String termUrl) {
            this.termUrl = termUrl;
        }

        public int getFirstTitleColor() {
            return firstTitleColor;
        }

        public void setTitleColor(int firstTitleColor) {
            this.firstTitleColor = firstTitleColor;
        }

        public int getFirstContentColor() {
            return firstContentColor;
        }

        public void setContentColor(int firstContentColor) {
            this.firstContentColor = firstContentColor;
        }

        public int getFirstContentAddInfoColor() {
            return firstContentAddInfoColor;
        }

        public void setSecondNoteColor(int firstContentAddInfoColor) {
            this.firstContentAddInfoColor = firstContentAddInfoColor;
        }

        public int getFirstContentAddInfoUnderlineColor() {
            return firstContentAddInfoUnderlineColor;
        }

        public void setThirdNoteColor(int firstContentAddInfoUnderlineColor) {
            this.firstContentAddInfoUnderlineColor = firstContentAddInfoUnderlineColor;
        }

        public int getFirstContentAddColor() {
            return firstContentAddColor;
        }

        public void setFirstNoteColor(int firstContentAddColor) {
            this.firstContentAddColor = firstContentAddColor;
        }

        public String getFirstTitle() {
            return firstTitle;
        }

        public void setTitle(String firstTitle) {
            this.firstTitle = firstTitle;
        }

        public String getFirstContent() {
            return firstContent;
        }

        public void setContent(String firstContent) {
            this.firstContent = firstContent;
        }

        public String getFirstContentAdd() {
            return firstContentAdd;
        }

        public void setFirstNote(String firstContentAdd) {
            this.firstContentAdd = firstContentAdd;
        }

        public String getFirstContentAddInfo() {
            return firstContentAddInfo;
        }

        public void setSecondNote(String firstContentAddInfo) {
            this.firstContentAddInfo = firstContentAddInfo;
        }

        public String getFirstContentAddInfoUnderline() {
            return firstContentAddInfoUnderline;
        }

        public void setThirdNote(String firstContentAddInfoUnderline) {
            this.firstContentAddInfoUnderline = firstContentAddInfoUnderline;
        }

        public String getFirstContentHint() {
            return firstContentHint;
        }

        public String getSecondContentHint() {
            return secondContentHint;
        }

        public void setPlaceholder(int placeholder) {
            // Does nothing.
        }

        public int getSecondTitleColor() {
            return secondTitleColor;
        }

        public void setSecondTitleColor(int secondTitleColor) {
            this.secondTitleColor = secondTitleColor;
        }

        public int getSecondContentColor() {
            return secondContentColor;
        }

        public void setSecondContentColor(int secondContentColor) {
            this.secondContentColor = secondContentColor;
        }

        public int getThirdTitleColor() {
            return thirdTitleColor;
        }

        public void setThirdTitleColor(int thirdTitleColor) {
            this.thirdTitleColor = thirdTitleColor;
        }

        public int getThirdContentColor() {
            return thirdContentColor;
        }

        public void setThirdContentColor(int thirdContentColor) {
            this.thirdContentColor = thirdContentColor;
        }

        public int getFourthTitleColor() {
            return fourthTitleColor;
        }

        public void setFourthTitleColor(int fourthTitleColor) {
            this.fourthTitleColor = fourthTitleColor;
        }

        public int getFourthContentColor() {
            return fourthContentColor;
        }

        public void setFourthContentColor(int fourthContentColor) {
            this.fourthContentColor = fourthContentColor;
        }

        public int getFifthTitleColor() {
            return fifthTitleColor;
        }

        public void setFifthTitleColor(int fifthTitleColor) {
            this.fifthTitleColor = fifthTitleColor;
        }

        public int getFifthContentColor() {
            return fifthContentColor;
        }

        public void setFifthContentColor(int fifthContentColor) {
            this.fifthContentColor = fifthContentColor;
        }

        public String getSecondTitle() {
            return secondTitle;
        }

        public void setSecondTitle(String secondTitle) {
            this.secondTitle = secondTitle;
        }

        public String getSecondContent() {
            return secondContent;
        }

        public void setSecondContent(String secondContent) {
            this.secondContent = secondContent;
        }

        public String getThirdTitle() {
            return thirdTitle;
        }

        public void setThirdTitle(String thirdTitle) {
            this.thirdTitle = thirdTitle;
        }

        public String getThirdContent() {
            return thirdContent;
        }

        public void setThirdContent(String thirdContent) {
            this.thirdContent = thirdContent;
        }

        public String getThirdContentHint() {
            return thirdContentHint;
        }

        public String getFourthTitle() {
            return fourthTitle;
        }

        public void setFourthTitle(String fourthTitle) {
            this.fourthTitle = fourthTitle;
        }

        public String getFourthContent() {
            return fourthContent;
        }

        public void setFourthContent(String fourthContent) {
            this.fourthContent = fourthContent;
        }

        public String getFourthContentHint() {
            return fourthContentHint;
        }

        public String getFifthTitle() {
            return fifthTitle;
        }

        public void setFifthTitle(String fifthTitle) {
            this.fifthTitle = fifthTitle;
        }

        public String getFifthContent() {
            return fifthContent;
        }

        public void setFifthContent(String fifthContent) {
            this.fifthContent = fifthContent;
        }

        public String getFifthContentHint() {
            return fifthContentHint;
        }
    }

    /**
     * A null list leaves in place the empty list from the field initializer, because Java runs
     * field initializers before the constructor body. A non-null list is stored by reference, so
     * later changes to it appear only after setItems or another notify call.
     */
    public ProgramMethodAdapter(FragmentManager fragmentManager, ArrayList<ProgramItem> items) {
        this.fragmentManager = fragmentManager;
        if (items != null) {
            this.items = items;
        }
    }

    /**
     * Never null, because both the constructor and setItems replace it only with a non-null list.
     */
    private ArrayList<ProgramItem> items = new ArrayList<>();
    /**
     * Every dialog and web page opened from a row is shown through this manager, all under the
     * same tag.
     */
    private final FragmentManager fragmentManager;

    /**
     * Holds the views of the five-section layout; each section except the last has a divider line,
     * which bindItem shows or hides from the content views around it.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final CardView contentCard;
        private final TextView firstTitleText;
        private final TextView firstContentText;
        private final TextView firstContentAddText;
        private final TextView firstContentAddInfoText;
        private final TextView firstContentAddInfoUnderlineText;
        private final View firstLine;

        private final TextView secondTitleText;
        private final TextView secondContentText;
        private final View secondLine;

        private final TextView thirdTitleText;
        private final TextView thirdContentText;
        private final View thirdLine;

        private final TextView fourthTitleText;
        private final TextView fourthContentText;
        private final View fourthLine;

        private final TextView fifthTitleText;
        private final TextView fifthContentText;

        private final Button cardChangeButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            contentCard = itemView.findViewById(R.id.layout_content);

            firstTitleText = itemView.findViewById(R.id.first_item_title);
            firstContentText = itemView.findViewById(R.id.first_item_content);
            firstContentAddText = itemView.findViewById(R.id.first_item_content_add);
            firstContentAddInfoText = itemView.findViewById(R.id.first_item_content_add_info);
            firstContentAddInfoUnderlineText = itemView.findViewById(R.id.first_item_content_add_info_underline);
            firstLine = itemView.findViewById(R.id.first_item_line);

            secondTitleText = itemView.findViewById(R.id.second_item_title);
            secondContentText = itemView.findViewById(R.id.second_item_content);
            secondLine = itemView.findViewById(R.id.second_item_line);

            thirdTitleText = itemView.findViewById(R.id.third_item_title);
            thirdContentText = itemView.findViewById(R.id.third_item_content);
            thirdLine = itemView.findViewById(R.id.third_item_line);

            fourthTitleText = itemView.findViewById(R.id.fourth_item_title);
            fourthContentText = itemView.findViewById(R.id.fourth_item_content);
            fourthLine = itemView.findViewById(R.id.fourth_item_line);

            fifthTitleText = itemView.findViewById(R.id.fifth_item_title);
            fifthContentText = itemView.findViewById(R.id.fifth_item_content);

            cardChangeButton = itemView.findViewById(R.id.btn_card_change);
            // Styling runs once per created holder, not per bind, so a change to
            // AppConfig.themeColor reaches only holders created after it. The state list takes the
            // disabled button color first and the theme color for the other four slots.
            // Color.parseColor throws IllegalArgumentException if themeColor is not a color string
            // it can parse.
            cardChangeButton.setTextColor(DrawableUtils.createColorStateList(itemView.getContext().getResources().getColor(R.color.color_button_disable),
                    Color.parseColor(AppConfig.themeColor),
                    Color.parseColor(AppConfig.themeColor),
                    Color.parseColor(AppConfig.themeColor),
                    Color.parseColor(AppConfig.themeColor)));

            // The background is built from the theme color and the disabled background color, and
            // is read at creation time just like the text colors above.
            ViewUtils.setBackground(cardChangeButton, DrawableUtils.createButtonDrawable(10, 2,
                    Color.parseColor(AppConfig.themeColor), itemView.getContext().getResources().getColor(R.color.color_disable_background)));

        }
    }


    /**
     * Holds the views of the pending layout, which is used only for row 0; hintVisible switches
     * between the hint text and the other three views.
     */
    public static class PendingViewHolder extends RecyclerView.ViewHolder {
        private final ImageView warningIcon;
        private final TextView dueTimeText;

        private final TextView payButton;
        private final TextView hintText;

        public PendingViewHolder(View itemView) {
            super(itemView);
            warningIcon = itemView.findViewById(R.id.img_warning);
            dueTimeText = itemView.findViewById(R.id.tv_pay_due_time_text);
            payButton = itemView.findViewById(R.id.tv_pay);
            hintText = itemView.findViewById(R.id.tv_hint);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (items.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            super.onBindViewHolder(holder, position);
        } else if (getItemViewType(position) != R.layout.item_program_method_pending) {
            bindItem((ItemViewHolder) holder, position);
        } else {
            bindPendingItem((PendingViewHolder) holder, position);
        }
    }

    /**
     * The pending flag is read from items.get(0) rather than from item; both are the same object,
     * because the pending layout is only used at position 0.
     */
    private void bindPendingItem(final PendingViewHolder holder, int position) {
        final ProgramItem item = items.get(position);

        final TextView payButton = holder.payButton;


        // When pending is true, only the visibility switch runs; the due time text, icon tint and
        // pay click handler are not touched on this path.
        if (items.get(0).isPending()) {
            hintVisible(holder, true);
        } else {
            ViewUtils.tintImage(holder.warningIcon, Color.parseColor(AppConfig.themeColor));
            holder.dueTimeText.setText(item.getDueTime());
            // Opens the item's payUrl in a WebFragment titled with ec_title and with sharing
            // shown; item is captured final, so the listener uses the item bound at this time.
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebFragment webFragment = new WebFragment();
                    webFragment.setTitle(holder.itemView.getContext().getResources().getString(R.string.ec_title));
                    webFragment.setUrl(item.getPayUrl());
                    webFragment.setShowShare(true);
                    webFragment.show(fragmentManager, "ListAdapter_TicketRecordDetail");
                }
            });

            ViewUtils.applyColor(payButton, Color.parseColor(AppConfig.themeColor));
        }
    }

    /**
     * Passing true hides the icon, due time and pay button with GONE and shows the hint; false
     * does the reverse, so exactly one of the two groups takes space.
     */
    private void hintVisible(PendingViewHolder holder, boolean visible) {
        holder.warningIcon.setVisibility(visible ? View.GONE : View.VISIBLE);
        holder.dueTimeText.setVisibility(visible ? View.GONE : View.VISIBLE);
        holder.payButton.setVisibility(visible ? View.GONE : View.VISIBLE);
        holder.hintText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * Sets text, color and visibility for every section, then the divider lines, then the card
     * area and the change button. Each view of the holder and both click listeners are set on
     * every bind, so a recycled holder keeps nothing from its previous item.
     */
    private void bindItem(final ItemViewHolder holder, int position) {
        final ProgramItem item = items.get(position);
        holder.firstTitleText.setText(item.getFirstTitle());
        holder.firstTitleText.setTextColor(item.getFirstTitleColor());

        // A title follows its content, not its own text. It is GONE only when both content and
        // hint are empty (for example content "" and hint null), and it is VISIBLE even when the
        // title string itself is empty.
        holder.firstTitleText.setVisibility(TextUtils.isEmpty(item.getFirstContent()) && TextUtils.isEmpty(item.getFirstContentHint()) ? View.GONE : View.VISIBLE);

        holder.firstContentText.setText(item.getFirstContent());
        holder.firstContentText.setTextColor(item.getFirstContentColor());

        holder.firstContentText.setHint(item.getFirstContentHint());
        holder.firstContentText.setVisibility(TextUtils.isEmpty(item.getFirstContent()) && TextUtils.isEmpty(item.getFirstContentHint()) ? View.GONE : View.VISIBLE);

        // Each of the three notes hides on an empty string of its own, independent of the section
        // content.
        holder.firstContentAddText.setText(item.getFirstContentAdd());
        holder.firstContentAddText.setTextColor(item.getFirstContentAddColor());
        holder.firstContentAddText.setVisibility(TextUtils.isEmpty(item.getFirstContentAdd()) ? View.GONE : View.VISIBLE);

        holder.firstContentAddInfoText.setText(item.getFirstContentAddInfo());
        holder.firstContentAddInfoText.setTextColor(item.getFirstContentAddInfoColor());
        holder.firstContentAddInfoText.setVisibility(TextUtils.isEmpty(item.getFirstContentAddInfo()) ? View.GONE : View.VISIBLE);


        holder.firstContentAddInfoUnderlineText.setText(item.getFirstContentAddInfoUnderline());
        TextPaint tp = holder.firstContentAddInfoUnderlineText.getPaint();
        // setFlags replaces the paint's whole flag set with only the underline flag. Because this
        // paint belongs to the TextView, the underline stays with the holder when it is reused.
        tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        holder.firstContentAddInfoUnderlineText.setTextColor(item.getFirstContentAddInfoUnderlineColor());
        // INVISIBLE keeps the view's space in the layout
        holder.firstContentAddInfoUnderlineText.setVisibility(TextUtils.isEmpty(item.getFirstContentAddInfoUnderline()) ? View.INVISIBLE : View.VISIBLE);
        // Opens the item's termUrl in a ProgramTermFragment. The listener is replaced on every
        // bind, so it uses the item of the row currently bound.
        holder.firstContentAddInfoUnderlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgramTermFragment programTermFragment = new ProgramTermFragment();
                programTermFragment.setTitle(holder.itemView.getContext().getString(R.string.fragment_program_term_title));
                programTermFragment.setUrl(item.getTermUrl());
                programTermFragment.show(fragmentManager, "ListAdapter_TicketRecordDetail");
            }
        });

        holder.secondTitleText.setText(item.getSecondTitle());
        holder.secondTitleText.setTextColor(item.getSecondTitleColor());
        holder.secondTitleText.setVisibility(TextUtils.isEmpty(item.getSecondContent()) && TextUtils.isEmpty(item.getSecondContentHint()) ? View.GONE : View.VISIBLE);

        holder.secondContentText.setText(item.getSecondContent());
        holder.secondContentText.setTextColor(item.getSecondContentColor());

        holder.secondContentText.setHint(item.getSecondContentHint());
        holder.secondContentText.setVisibility(TextUtils.isEmpty(item.getSecondContent()) && TextUtils.isEmpty(item.getSecondContentHint()) ? View.GONE : View.VISIBLE);

        holder.thirdTitleText.setText(item.getThirdTitle());
        holder.thirdTitleText.setTextColor(item.getThirdTitleColor());
        holder.thirdTitleText.setVisibility(TextUtils.isEmpty(item.getThirdContent()) && TextUtils.isEmpty(item.getThirdContentHint()) ? View.GONE : View.VISIBLE);

        holder.thirdContentText.setText(item.getThirdContent());
        holder.thirdContentText.setTextColor(item.getThirdContentColor());

        holder.thirdContentText.setHint(item.getThirdContentHint());
        holder.thirdContentText.setVisibility(TextUtils.isEmpty(item.getThirdContent()) && TextUtils.isEmpty(item.getThirdContentHint()) ? View.GONE : View.VISIBLE);

        holder.fourthTitleText.setText(item.getFourthTitle());
        holder.fourthTitleText.setTextColor(item.getFourthTitleColor());
        holder.fourthTitleText.setVisibility(TextUtils.isEmpty(item.getFourthContent()) && TextUtils.isEmpty(item.getFourthContentHint()) ? View.GONE : View.VISIBLE);

        holder.fourthContentText.setText(item.getFourthContent());
        holder.fourthContentText.setTextColor(item.getFourthContentColor());
        holder.fourthContentText.setVisibility(TextUtils.isEmpty(item.getFourthContent()) && TextUtils.isEmpty(item.getFourthContentHint()) ? View.GONE : View.VISIBLE);

        // Setting the hint after the visibility test does not change the result, because that test
        // reads the item's values, not the view.
        holder.fourthContentText.setHint(item.getFourthContentHint());

        holder.fifthTitleText.setText(item.getFifthTitle());
        holder.fifthTitleText.setTextColor(item.getFifthTitleColor());
        holder.fifthTitleText.setVisibility(TextUtils.isEmpty(item.getFifthContent()) && TextUtils.isEmpty(item.getFifthContentHint()) ? View.GONE : View.VISIBLE);

        holder.fifthContentText.setText(item.getFifthContent());
        holder.fifthContentText.setTextColor(item.getFifthContentColor());

        holder.fifthContentText.setHint(item.getFifthContentHint());
        holder.fifthContentText.setVisibility(TextUtils.isEmpty(item.getFifthContent()) && TextUtils.isEmpty(item.getFifthContentHint()) ? View.GONE : View.VISIBLE);

        // The divider rules run after all five content views have their visibility, because they
        // read it back from the views. A line shows only when its own section's content is visible
        // and some later section's content is visible too. Example: with sections 1 and 3 visible
        // and 2, 4 and 5 gone, firstLine is visible, secondLine is gone because section 2 is
        // hidden, and thirdLine is gone because no later section shows.
        holder.firstLine.setVisibility(holder.firstContentText.getVisibility() == View.VISIBLE && (holder.secondContentText.getVisibility() == View.VISIBLE || holder.thirdContentText.getVisibility() == View.VISIBLE || holder.fourthContentText.getVisibility() == View.VISIBLE || holder.fifthContentText.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        holder.secondLine.setVisibility(holder.secondContentText.getVisibility() == View.VISIBLE && (holder.thirdContentText.getVisibility() == View.VISIBLE || holder.fourthContentText.getVisibility() == View.VISIBLE || holder.fifthContentText.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        holder.thirdLine.setVisibility(holder.thirdContentText.getVisibility() == View.VISIBLE && (holder.fourthContentText.getVisibility() == View.VISIBLE || holder.fifthContentText.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        // The fifth section has no line, since nothing follows it.
        holder.fourthLine.setVisibility(holder.fourthContentText.getVisibility() == View.VISIBLE && holder.fifthContentText.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

        // The content card and the change button are mutually exclusive: a null or empty cardId
        // shows the card and hides the button, and a non-empty one does the opposite.
        holder.contentCard.setVisibility(TextUtils.isEmpty(item.getCardId()) ? View.VISIBLE : View.GONE);
        holder.cardChangeButton.setVisibility(TextUtils.isEmpty(item.getCardId()) ? View.GONE : View.VISIBLE);

        // Opens a warning dialog anchored to the tapped button, which a touch outside dismisses.
        // The one button added to it is stored under the key "CANCEL" and opens the change-card
        // page.
        holder.cardChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WarnDialogFragment warnDialogFragment = new WarnDialogFragment();
                warnDialogFragment.setAnchorView(v);
                warnDialogFragment.setTouchOutsideCancelable(true);
                warnDialogFragment.setTitle(holder.itemView.getContext().getString(R.string.fragment_program_card_change_title));
                warnDialogFragment.setContent(holder.itemView.getContext().getString(R.string.fragment_program_card_change_message));

                DialogButton quickSignButton = new DialogButton(holder.itemView.getContext().getString(R.string.fragment_program_card_change_go), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = holder.itemView.getContext().getString(R.string.fragment_program_card_change);
                        // The URL is the language code, then /changeCard/, then the card id; with
                        // a language code of "en" and card id "A1" it reads "en/changeCard/A1".
                        // The button is only visible for a non-empty cardId, so the id segment is
                        // filled when this runs from a tap.
                        String url = AppConfig.languageCode+"/changeCard/" + item.getCardId();
                        WebFragment webFragment = new WebFragment();
                        webFragment.setTitle(title);
                        webFragment.setUrl(url);
                        webFragment.setShowShare(true);
                        webFragment.show(fragmentManager, "ListAdapter_TicketRecordDetail");
                    }
                });
                quickSignButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                warnDialogFragment.putButton("CANCEL", quickSignButton);

                warnDialogFragment.show(fragmentManager, "ListAdapter_TicketRecordDetail");
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            if (viewType != R.layout.item_program_method_pending) {
                return new ItemViewHolder(view);
            } else {
                return new PendingViewHolder(view);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        if (items.isEmpty()) {
            return super.getItemViewType(position);
        } else {
            if (items.get(0).getType() == 1 && position == 0) {
                return R.layout.item_program_method_pending;
            }
            return R.layout.item_program_method;
        }

    }


    @Override
    public int getItemCount() {
        if (items.isEmpty()) {
            return super.getItemCount();
        } else {
            return items.size();
        }
    }

    /**
     * A null argument keeps the current list but still calls notifyDataSetChanged, so every
     * visible row is rebound either way. Because view types depend on items.get(0), this full
     * notify is also what refreshes row 0 when the first item's type changes.
     */
    public void setItems(ArrayList<ProgramItem> items) {
        if (items != null) {
            this.items = items;
        }
        notifyDataSetChanged();

    }
}
