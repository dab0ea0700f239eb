/*
 * Shows a member's pass cards in a RecyclerView, one row per PassCardItem, and falls back to the
 * VerticalEmptyAdapter empty-state row when the list is empty. A card's ViewType picks one of
 * three layout resources; that resource ID doubles as the RecyclerView view type, so
 * onCreateViewHolder inflates it directly and onBindViewHolder casts to the matching holder. Every
 * bind path starts with bindCommonFields, then adds its own content line built from spans sized
 * per UsageType. Tapping a card opens either the pass card image dialog or a three-button dialog
 * that can route through MainActivity to an entry notice or the QR screen.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.base.VerticalEmptyAdapter;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.course2.CourseHomeFragment;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.ui.programdetail.passcard.PasscardDialogFragment;
import com.galdetia.doraemon.dialog.ticket.WebFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PassCardAdapter extends VerticalEmptyAdapter
{
    /**
     * Set only by the public constructor; bindCompactHolder reads its screen density to pick span
     * sizes.
     */
    private Context context;
    private DisplayMetrics displayMetrics;
    /**
     * Used to show every dialog and web fragment opened from a row, so rows built through the
     * one-argument constructor have no manager to show them with.
     */
    private FragmentManager fragmentManager;
    /**
     * Never null: setItems swaps a null list for an empty one, which getItemCount and
     * getItemViewType treat as the empty-state case.
     */
    private List<PassCardItem> items = new ArrayList<>();

    /**
     * Delegates to the one-argument constructor first, so the context must be an Activity, then
     * stores the manager and the list before the context.
     */
    public PassCardAdapter(Context context, FragmentManager fragmentManager, List<PassCardItem> items)
    {
        this(context);
        this.fragmentManager = fragmentManager;

        setItems(items);

        this.context = context;
    }

    /**
     * The context is cast to Activity to reach its WindowManager, so any other Context type fails
     * here with a ClassCastException.
     */
    PassCardAdapter(Context context)
    {
        Activity w = (Activity) context;
        WindowManager windowManager = w.getWindowManager();
        displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
    }

    // Compares a stored "month_day_minute" key with the current one; minutes only count when enabled.
    private boolean isSameDate(String storedKey) {
        if (storedKey == null)
            return false;
        // Both keys come from currentDateKey in "month_day_minute" form; the stored key needs at
        // least two parts, or three when minutes are compared. For example, "3_5_7" against a
        // current "3_5_40" matches only while CourseHomeFragment.compareMinutes is false. Neither
        // key carries a year or an hour.
        String[] currentParts = currentDateKey().split("_");
        String[] storedParts = storedKey.split("_");
        return  currentParts[0].equals(storedParts[0]) &&
                currentParts[1].equals(storedParts[1]) &&
                (!CourseHomeFragment.compareMinutes || currentParts[2].equals(storedParts[2]));
    }

    /**
     * Builds the key that isSameDate compares against, from the device's default Calendar; for 5
     * March at 14:07 it returns "3_5_7".
     */
    public static String currentDateKey() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from zero, so one is added to give 1 for January through 12 for
        // December.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int minute = calendar.get(Calendar.MINUTE);
        return String.valueOf(month) + "_" + String.valueOf(day) + "_" + String.valueOf(minute);
    }

    /**
     * Binds the views every layout shares and the row's click handler; each of the three bind
     * methods calls it before setting its own fields. The item is read by position at bind time
     * and captured by the click listeners.
     */
    private void bindCommonFields(BaseViewHolder holder, int position)
    {
        final PassCardItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextColor(item.getTitleColor());
        holder.imageView.setImageURI(item.getImageUri());
        holder.statusView.setText(item.getStatusText());
        // When the description is empty, dateView is left untouched here.
        if (!TextUtils.isEmpty(item.getDescription()))
        {
            // The flagged Html.fromHtml overload only exists from API 24 (N), so older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.dateView.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            }
            else {
                holder.dateView.setText(Html.fromHtml((String)item.getDescription()));
            }
        }

        // The mask is shown only when both the status text and the description are non-empty;
        // either one empty hides it.
        holder.maskView.setVisibility(TextUtils.isEmpty(item.getStatusText()) || TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);

        // Ticket type 1 opens the pass card image straight away; any other value first offers a
        // choice in a WarnDialogFragment anchored to the tapped row.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                if(item.getTicketType()==1){
                    final PasscardDialogFragment dialogFragment = new PasscardDialogFragment();
                    dialogFragment.setTitle(holder.itemView.getContext().getResources().getString(R.string.fragment_program_passcard_title));
                    dialogFragment.setImageUrl(item.getImageUrl());
                    dialogFragment.show(fragmentManager, "ListAdapter_Ticket_Banner");
                }else{
                    showTicketDialog(v,item);
                }
            }

            // Builds a dialog with three buttons, scan QR, check and cancel, all tinted with
            // AppConfig.themeColor, and shows it with the same fragment tag the image dialog uses.
            private void showTicketDialog(View v,PassCardItem item) {
                final WarnDialogFragment warnDialogFragment = new WarnDialogFragment();
                warnDialogFragment.setAnchorView(v);

                final DialogButton cancelButton0 = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_scanner_qrcode), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        warnDialogFragment.dismiss();
                        // Boolean.valueOf yields true only for the text "true" in any case, so a
                        // missing or null setting counts as disabled. When the admission notice is
                        // on and no confirmation was stored for today, MainActivity shows the
                        // entry notice instead of the QR screen; otherwise it opens the QR screen
                        // with a new ArrayList copied from the current items and the position
                        // captured at bind time. Both branches cast the row's context to
                        // MainActivity, so the list must be hosted there.
                        if (Boolean.valueOf(PrefsUtil.getValue((MainActivity) holder.itemView.getContext(), "storeNotice_isAdmissionNoticeEnabled", "boolean")) && !PassCardAdapter.this.isSameDate(PrefsUtil.getValue((MainActivity) holder.itemView.getContext(), "EntryNoticeConfirmDate", "string"))) {
                            ((MainActivity)holder.itemView.getContext()).showEntryNotice();
                        }
                        else {
                            ((MainActivity)holder.itemView.getContext()).showPasscardQRWithPosition(item.getImageUrl(),1, new ArrayList<>(PassCardAdapter.this.items), position,false);
                        }
                    }
                });
                cancelButton0.setTextColor(Color.parseColor(AppConfig.themeColor));
                // The keys "OTHER", "CONFIRM" and "CANCEL" are the slots WarnDialogFragment places
                // each button in.
                warnDialogFragment.putButton("OTHER", cancelButton0);

                // The check button dismisses this dialog and then opens the same pass card image
                // dialog that ticket type 1 opens directly.
                final DialogButton cancelButton = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_check), 0, new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        warnDialogFragment.dismiss();
                        final PasscardDialogFragment dialogFragment = new PasscardDialogFragment();
                        dialogFragment.setTitle(holder.itemView.getContext().getResources().getString(R.string.fragment_program_passcard_title));
                        dialogFragment.setImageUrl(item.getImageUrl());
                        dialogFragment.show(fragmentManager, "ListAdapter_Ticket_Banner");
                    }
                });
                cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
                warnDialogFragment.putButton("CONFIRM", cancelButton);

                // Created with the one-argument constructor and given no click listener here.
                final DialogButton cancelButton2 = new DialogButton(holder.itemView.getContext().getResources().getString(R.string.fragment_my_ticket_dialog_cancel));
                cancelButton2.setTextColor(Color.parseColor(AppConfig.themeColor));
                warnDialogFragment.putButton("CANCEL", cancelButton2);

                warnDialogFragment.show(fragmentManager, "ListAdapter_Ticket_Banner");
            }

        });
        // The card background, tag and content colours all come straight from the item.
        ViewUtils.setBackgroundColor(holder.layout, item.getLayoutBackgroundColor());
        holder.tagView.setTextColor(item.getTagTextColor());
        holder.tagView.setBackgroundColor(item.getInfoTextColor());
        holder.contentView.setTextColor(item.getContentColor());
    }

    /**
     * Fills the v3 layout: common fields, the deduction label, then a single content line that
     * leads with the count or suffix, followed by the content text.
     */
    private void bindCompactHolder(CompactViewHolder holder, int position)
    {
        bindCommonFields(holder, position);

        final PassCardItem item = items.get(position);
        holder.deductionView.setText(item.getDeduction());
        holder.deductionView.setVisibility(TextUtils.isEmpty(item.getDeduction()) ? View.GONE : View.VISIBLE);
        holder.deductionView.setTextColor(item.getDeductionColor());

        SpannableStringBuilder selectItem = new SpannableStringBuilder();
        String selectTitle = item.getContentText();
        String undertitle = "";
        // POINTS and COUNT show the item's count, MONTH shows its suffix text; a POINTS or COUNT
        // card therefore always shows a number, even 0.
        switch (item.getUsageType()){
            case POINTS:
                undertitle = String.valueOf(item.getCount());
                break;
            case COUNT:
                undertitle = String.valueOf(item.getCount());
                break;
            case MONTH:
                undertitle = item.getSuffix();
                break;
        }
        int selectTitleTextSize = 0;
        int selectIntroTextSize = 0;
        int undertitleTextSize = 0;
        // Densities above 2 use 24/10/10, below 2 use 16/8/8, and exactly 2 uses 18/10/10.
        double screenDensity = context.getResources().getDisplayMetrics().density;
        if(screenDensity>2){
            selectTitleTextSize = 24;
            undertitleTextSize = 10;
            selectIntroTextSize = 10;
        }
        if(screenDensity<2){
            selectTitleTextSize = 16;//1.5
            selectIntroTextSize = 8;
            undertitleTextSize = 8;
        }
        if(screenDensity==2){
            selectTitleTextSize = 18;//2
            selectIntroTextSize = 10;
            undertitleTextSize = 10;
        }

        // The count or suffix takes the first size, the separator the second and the content text
        // the third. For a COUNT card with count 5 and content "Classes" at density 3.0, the line
        // reads "5 / Classes" with "5" at 24dp and the rest at 10dp. The final true makes
        // AbsoluteSizeSpan read these sizes as dp.
        selectItem.append(undertitle);
        selectItem.setSpan(new AbsoluteSizeSpan(selectTitleTextSize,true),0,selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The " / " separator is added only when both sides are non-empty, so a MONTH card with an
        // empty suffix shows just its content text.
        if(!TextUtils.isEmpty(undertitle)&&!TextUtils.isEmpty(selectTitle)){
            String separator = " / ";
            selectItem.append(separator);
            selectItem.setSpan(new AbsoluteSizeSpan(selectIntroTextSize,true),selectItem.length()-separator.length(),selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        selectItem.append(selectTitle);
        // The span is placed over the last selectTitle.length() characters, so it covers just the
        // text appended on the line above.
        selectItem.setSpan(new AbsoluteSizeSpan(undertitleTextSize,true),selectItem.length()-selectTitle.length(),selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.contentView.setText(selectItem);

    }

    /**
     * Fills the v2 layout, where the info and deduction labels share one rounded box split by a
     * divider line, then builds a content line that leads with the content text.
     */
    private void bindDividerHolder(DividerViewHolder holder, int position)
    {
        bindCommonFields(holder, position);
        PassCardItem item = items.get(position);

        holder.infoView.setText(item.getInfoText());
        holder.infoView.setVisibility(TextUtils.isEmpty(item.getInfoText()) ? View.GONE : View.VISIBLE);
        holder.infoView.setTextColor(item.getInfoTextColor());

        holder.deductionView.setText(item.getDeduction());
        holder.deductionView.setVisibility(TextUtils.isEmpty(item.getDeduction()) ? View.GONE : View.VISIBLE);
        holder.deductionView.setTextColor(item.getDeductionColor());
        // Both the fill and the stroke of the rounded rectangle use the deduction colour.
        ViewUtils.setBackground(holder.deductionView, DrawableUtils.createRoundRect(
                5, 2, item.getDeductionColor(), item.getDeductionColor()));

        SpannableStringBuilder selectItem = new SpannableStringBuilder();
        String selectTitle = item.getContentText();
        String undertitle = "";
        String description = "";

        // Sets the tag label per usage type; only POINTS and COUNT add the usage note after the
        // number.
        switch (item.getUsageType()){
            case POINTS:
                holder.tagView.setText(R.string.passcard_record_mode_of_time);
                undertitle = String.valueOf(item.getCount());
                description = item.getUsageNote();
                break;
            case COUNT:
                holder.tagView.setText(R.string.passcard_record_mode_of_times);
                undertitle = String.valueOf(item.getCount());
                description = item.getUsageNote();
                break;
            case MONTH:
                holder.tagView.setText(R.string.passcard_record_mode_of_month);
                undertitle = item.getSuffix();
                break;
        }
        selectItem.append(selectTitle);
        // The content text is 30dp only when both the number part and the note are empty, which
        // happens only for a MONTH card with an empty suffix; otherwise it is 14dp. For a COUNT
        // card with count 10, note " left" and content "Yoga", the line reads "Yoga/10 left" with
        // "10" at 30dp and the other parts at 14dp.
        selectItem.setSpan(new AbsoluteSizeSpan((TextUtils.isEmpty(undertitle)&&TextUtils.isEmpty(description))?30:14,true),0,selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The separator is added only when the content text and the number part are both
        // non-empty, so inside this branch the ternary always resolves to 14dp.
        if(!TextUtils.isEmpty(selectTitle)&&!TextUtils.isEmpty(undertitle)){
            String separator = "/";
            selectItem.append(separator);
            selectItem.setSpan(new AbsoluteSizeSpan((TextUtils.isEmpty(undertitle)&&TextUtils.isEmpty(description))?30:14,true),selectItem.length()-separator.length(),selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        selectItem.append(undertitle);
        // The number or suffix always gets the large 30dp span; when it is empty the span covers
        // zero characters.
        selectItem.setSpan(new AbsoluteSizeSpan(30,true),selectItem.length()-undertitle.length(),selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        selectItem.append(description);
        selectItem.setSpan(new AbsoluteSizeSpan(14,true),selectItem.length()-description.length(),selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(selectItem);

        // Clears the deduction label's own background, so in this layout the rounded box sits on
        // infoLayout around both labels.
        ViewUtils.setBackground(holder.deductionView, null);
        ViewUtils.setBackground(holder.infoLayout, DrawableUtils.createRoundRect(
                5, 2, item.getDeductionColor(), item.getDeductionColor()));
        // Reads the visibilities set earlier in this method, so it must run after both labels have
        // been bound; the box hides only when both labels are gone.
        holder.infoLayout.setVisibility(
                holder.deductionView.getVisibility() == View.GONE && holder.infoView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        holder.dividerLine.setBackgroundColor(item.getDeductionColor());
        // The divider appears only when both labels are visible, so a single label never shows a
        // stray line.
        holder.dividerLine.setVisibility(
                holder.deductionView.getVisibility() == View.VISIBLE && holder.infoView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);

    }

    /**
     * Fills the v1 layout with the same tag, info, deduction and content-line rules as
     * bindDividerHolder, but here the rounded background stays on the deduction label itself.
     */
    private void bindStandardHolder(StandardViewHolder holder, int position)
    {
        bindCommonFields(holder, position);
        PassCardItem item = items.get(position);
        holder.infoView.setText(item.getInfoText());
        holder.infoView.setVisibility(TextUtils.isEmpty(item.getInfoText()) ? View.GONE : View.VISIBLE);
        holder.infoView.setTextColor(item.getInfoTextColor());

        holder.deductionView.setText(item.getDeduction());
        holder.deductionView.setVisibility(TextUtils.isEmpty(item.getDeduction()) ? View.GONE : View.VISIBLE);
        holder.deductionView.setTextColor(item.getDeductionColor());
        ViewUtils.setBackground(holder.deductionView, DrawableUtils.createRoundRect(
                5, 2, item.getDeductionColor(), item.getDeductionColor()));

        SpannableStringBuilder selectItem = new SpannableStringBuilder();
        String selectTitle = item.getContentText();
        String undertitle = "";
        String description = "";

        switch (item.getUsageType()){
            case POINTS:
                holder.tagView.setText(R.string.passcard_record_mode_of_time);
                undertitle = String.valueOf(item.getCount());
                description = item.getUsageNote();
                break;
            case COUNT:
                holder.tagView.setText(R.string.passcard_record_mode_of_times);
                undertitle = String.valueOf(item.getCount());
                description = item.getUsageNote();
                break;
            case MONTH:
                holder.tagView.setText(R.string.passcard_record_mode_of_month);
                undertitle = item.getSuffix();
                break;
        }
        selectItem.append(selectTitle);
        // Same sizing as the divider layout: the content text is 30dp only for a MONTH card with
        // an empty suffix, and the separator is always 14dp.
        selectItem.setSpan(new AbsoluteSizeSpan((TextUtils.isEmpty(undertitle)&&TextUtils.isEmpty(description))?30:14,true),0,selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(!TextUtils.isEmpty(selectTitle)&&!TextUtils.isEmpty(undertitle)){
            String separator = "/";
            selectItem.append(separator);
            selectItem.setSpan(new AbsoluteSizeSpan((TextUtils.isEmpty(undertitle)&&TextUtils.isEmpty(description))?30:14,true),selectItem.length()-separator.length(),selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        selectItem.append(undertitle);
        selectItem.setSpan(new AbsoluteSizeSpan(30,true),selectItem.length()-undertitle.length(),selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        selectItem.append(description);
        selectItem.setSpan(new AbsoluteSizeSpan(14,true),selectItem.length()-description.length(),selectItem.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(selectItem);
    }

    /**
     * Swaps in the new list reference and redraws every row, which also moves between the
     * empty-state row and the card rows.
     */
    public void updateItems(List<PassCardItem> items)
    {
        setItems(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // An empty list defers to the base adapter's count, which supplies the empty-state row.
        if (items.isEmpty())
        {
            return super.getItemCount();
        }
        return items.size();
    }

    @Override
    protected boolean hasDivider()
    {
        return false;
    }

    public boolean isHorizontalLayout()
    {
        return false;
    }

    @Override
    public int getItemViewType(int position)
    {
        // With no items, the base class picks the type, which matches none of the three layouts
        // and so reaches the default branches of onBindViewHolder and onCreateViewHolder.
        if (items.isEmpty())
        {
            return super.getItemViewType(position);
        }

        // A null entry is treated as ViewType A, mapping A, B and C to layouts v1, v2 and v3; any
        // other value also falls through to v3.
        PassCardItem.ViewType viewType = items.get(position) == null ? PassCardItem.ViewType.A : items.get(position).getViewType();
        switch (viewType)
        {
            case A:
                return R.layout.item_pass_card_v1;
            case B:
                return R.layout.item_pass_card_v2;
            case C:
            default:
                return R.layout.item_pass_card_v3;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView)
    {
        // isHorizontalLayout returns false here, so the base class configures the RecyclerView.
        if (isHorizontalLayout())
        {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
            // PagerSnapHelper.attachToRecyclerView throws IllegalStateException if an
            // OnFlingListener is already set, so any existing listener is removed first.
            if (recyclerView.getOnFlingListener() != null)
            {
                recyclerView.setOnFlingListener(null);
            }
            new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
        else
        {
            super.onAttachedToRecyclerView(recyclerView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Each case casts to the holder that onCreateViewHolder builds for the same layout ID, so
        // the two switches must stay in step.
        switch (getItemViewType(position))
        {
            case R.layout.item_pass_card_v1:
                bindStandardHolder((StandardViewHolder) holder, position);
                break;
            case R.layout.item_pass_card_v2:
                bindDividerHolder((DividerViewHolder) holder, position);
                break;
            case R.layout.item_pass_card_v3:
                bindCompactHolder((CompactViewHolder) holder, position);
                break;
            default:
                // The empty-state icon, text, button label, colours and rounded background are all
                // set on the base adapter before super.onBindViewHolder is called.
                setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
                setText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_no_available_ticket));
                setButtonText(holder.itemView.getContext().getString(R.string.fragment_passcard_info_goto));
                setTextColors(ColorStateList.valueOf(Color.parseColor(AppConfig.themeColor)));
                setBackground(DrawableUtils.createRoundRect(
                        16, 2, Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
                // The empty-state button is shown only when AppConfig.betaFeatures is on.
                setButtonVisibility(AppConfig.betaFeatures ? View.VISIBLE : View.GONE);
                // The button opens a WebFragment with share enabled, passing
                // AppConfig.languageCode to its setUrl.
                setButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebFragment webFragment = new WebFragment();
                        webFragment.setTitle(holder.itemView.getContext().getString(R.string.ec_title));
                        webFragment.setUrl(AppConfig.languageCode);
                        webFragment.setShowShare(true);
                        webFragment.show(fragmentManager, "ListAdapter_Ticket_Banner");
                    }
                });
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The view type is a layout resource ID, so it is inflated as-is and then wrapped in the
        // holder for that layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType)
        {
            case R.layout.item_pass_card_v1:
                return new StandardViewHolder(view);
            case R.layout.item_pass_card_v2:
                return new DividerViewHolder(view);
            case R.layout.item_pass_card_v3:
                return new CompactViewHolder(view);
            default:
                break;
        }
        // Any other type, such as the empty-state row, is created by the base adapter; the view
        // inflated above is not used in that case.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
    }

    void setItems(List<PassCardItem> items)
    {
        // Keeps the caller's list object rather than a copy, so later changes to that list reach
        // this adapter only after a notify call.
        this.items = items == null ? new ArrayList<PassCardItem>() : items;
    }

    /**
     * One card's display data. Strings and colours are passed to the views as they are;
     * contentText, suffixText and usageNote start as empty strings, so the span building in the
     * bind methods has text to append unless a setter passes null.
     */
    public static class PassCardItem implements Serializable
    {
        private String title;
        /**
         * Text shown by a MONTH card through getSuffix and setSuffix; it is separate from the
         * field named suffix below.
         */
        private String suffixText = "";
        private String description;
        private int ticketType;
        private String deduction;
        private int deductionColor;
        private String statusText;
        private int count = 0;
        private int tagTextColor;
        private String infoText;
        private int infoTextColor;
        private String contentText = "";
        private String imageUrl;
        /**
         * Holds the card's ViewType, read and written through getViewType and setViewType, and
         * picks its layout; it starts as A.
         */
        private ViewType suffix = ViewType.A;
        private String imageUri;
        /**
         * Has no default; every bind method switches on it.
         */
        private UsageType usageType;
        private String usageNote = "";
        private int contentColor;
        private int titleColor;
        private int layoutBackgroundColor;

        /**
         * Mapped in getItemViewType to layouts v1, v2 and v3 respectively.
         */
        public enum ViewType
        {
            A, B, C
        }

        public void setLayoutBackgroundColor(int layoutBackgroundColor) {
            this.layoutBackgroundColor = layoutBackgroundColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setTagTextColor(int tagTextColor) {
            this.tagTextColor = tagTextColor;
        }

        public void setTicketType(int ticketType)
        {
            this.ticketType = ticketType;
        }

        public void setInfoTextColor(int infoTextColor)
        {
            this.infoTextColor = infoTextColor;
        }

        public void setDeductionColor(int deductionColor)
        {
            this.deductionColor = deductionColor;
        }

        public void setContentColor(int contentColor)
        {
            this.contentColor = contentColor;
        }

        public void setContentText(String contentText)
        {
            this.contentText = contentText;
        }

        public void setUsageNote(String usageNote)
        {
            this.usageNote = usageNote;
        }

        public void setUsageType(UsageType type)
        {
            usageType = type;
        }

        public void setTitle(String title)
        {
            this.title = title;
        }

        public String getTitle()
        {
            return title;
        }

        public void setViewType(ViewType type)
        {
            suffix = type;
        }

        public ViewType getViewType()
        {
            return suffix;
        }

        public void setCount(int count)
        {
            this.count = count;
        }

        public void setInfoText(String text)
        {
            this.infoText = text;
        }

        public int getLayoutBackgroundColor() {
            return layoutBackgroundColor;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getTagTextColor() {
            return tagTextColor;
        }

        public int getTicketType()
        {
            return ticketType;
        }

        public int getInfoTextColor()
        {
            return infoTextColor;
        }

        public int getDeductionColor()
        {
            return deductionColor;
        }

        public int getContentColor()
        {
            return contentColor;
        }

        public String getContentText()
        {
            return contentText;
        }

        public String getUsageNote()
        {
            return usageNote;
        }

        public UsageType getUsageType()
        {
            return usageType;
        }

        public String getSuffix()
        {
            return suffixText;
        }

        public void setSuffix(String suffixText)
        {
            this.suffixText = suffixText;
        }

        public String getDeduction()
        {
            return deduction;
        }

        public void setDeduction(String deduction)
        {
            this.deduction = deduction;
        }

        public String getImageUrl()
        {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl)
        {
            this.imageUrl = imageUrl;
        }

        public String getImageUri()
        {
            return imageUri;
        }

        public void setImageUri(String imageUri)
        {
            this.imageUri = imageUri;
        }

        public String getDescription()
        {
            return description;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public String getStatusText()
        {
            return statusText;
        }

        public void setStatusText(String statusText)
        {
            this.statusText = statusText;
        }

        public String getInfoText()
        {
            return infoText;
        }

        public void setReserved(String descriptions)
        {

        }

        public int getCount()
        {
            return count;
        }

        /**
         * POINTS and COUNT cards display the count with the usage note; MONTH cards display the
         * suffix text instead.
         */
        public enum UsageType
        {
            POINTS,
            COUNT,
            MONTH
        }
    }

    /**
     * Looks up the views all three layouts share; each layout must contain item_deduction, since
     * it is disabled right after lookup.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder
    {
        protected TextView titleView;
        protected TextView tagView;
        protected TextView contentView;
        protected TextView infoView;
        protected TextView statusView,dateView;
        protected ViewGroup maskView;
        protected SimpleDraweeView imageView;
        protected TextView deductionView;
        protected ConstraintLayout layout;

        public BaseViewHolder(View itemView)
        {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_ticket);
            titleView = itemView.findViewById(R.id.item_title);
            tagView = itemView.findViewById(R.id.item_tag);
            imageView = itemView.findViewById(R.id.img_ticket);
            deductionView = itemView.findViewById(R.id.item_deduction);
            deductionView.setEnabled(false);
            contentView = itemView.findViewById(R.id.item_content);
            infoView = itemView.findViewById(R.id.item_info);
            maskView = itemView.findViewById(R.id.item_mask);
            statusView = itemView.findViewById(R.id.txt_pass_card_status);
            dateView = itemView.findViewById(R.id.txt_pass_card_date);
        }

    }

    /**
     * Holder for layout v1; it adds no views, and the distinct class lets onBindViewHolder pick
     * bindStandardHolder by cast.
     */
    public class StandardViewHolder extends BaseViewHolder
    {

        public StandardViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Holder for layout v2; the extra info box and divider line are looked up once here and
     * toggled per row in bindDividerHolder.
     */
    public class DividerViewHolder extends BaseViewHolder
    {

        private LinearLayout infoLayout;
        private View dividerLine;

        public DividerViewHolder(View itemView)
        {
            super(itemView);
            infoLayout = itemView.findViewById(R.id.item_info_layout);
            infoLayout.setEnabled(false);
            dividerLine = itemView.findViewById(R.id.item_info_divider_line);

        }

    }

    /**
     * Holder for layout v3; it adds no views, and the distinct class lets onBindViewHolder pick
     * bindCompactHolder by cast.
     */
    public class CompactViewHolder extends BaseViewHolder
    {
        public CompactViewHolder(View itemView)
        {
            super(itemView);
        }
    }

}
