/*
 * Shows pass cards as a horizontally paging list, one card per page, and shows a scannable QR code
 * on the card the user taps. A tap records selectedPosition, reports the item through
 * onItemSelected and requests a token from the API. A successful response is posted to a
 * main-looper Handler, which stores the token as qrPrefix and rebinds every row, so the selected
 * card encodes a fresh code. Each of the three layouts has its own binder, and each binder starts
 * with bindCommonItem for the shared ticket views and the QR state. The same Handler also carries
 * the 15-second dimming task, so clearing it cancels both queued tokens and timers.
 */
package com.galdetia.doraemon.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.galdetia.doraemon.adapter.base.BaseCalendarAdapter;
import com.galdetia.doraemon.adapter.base.CourseItemProvider;
import com.galdetia.doraemon.adapter.PassCardAdapter.PassCardItem;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.course.QRCodeTokenResponse;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.ui.programdetail.passcard.PasscardDialogFragment;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Abstract; a tap on a card's ticket area is reported through onItemSelected with the item and its
 * position.
 */
public abstract class PassCardListAdapter extends BaseCalendarAdapter implements CourseItemProvider<PassCardItem> {


    /**
     * Used only to show the pass card dialog; only the three-argument constructor sets it.
     */
    private FragmentManager fragmentManager;
    /**
     * Screen metrics read once in the constructor; each view holder sizes its width from
     * widthPixels.
     */
    private DisplayMetrics metrics;
    /**
     * A copy made by setItems, so later changes to the caller's list are not seen here.
     */
    private List<PassCardItem> items = new ArrayList<>();
    /**
     * Position of the card that shows its QR code; -1 means none, and only a tap on a ticket area
     * changes it.
     */
    private int selectedPosition = -1;
    /**
     * Token from the latest successful request plus a trailing underscore; it starts the QR
     * content in bindCommonItem.
     */
    private String qrPrefix;
    /**
     * Only the three-argument constructor sets it; showQrDialog and bindCompactItem read resources
     * through it.
     */
    private Context context;
    // Receives the QR code token and rebinds the cards with it
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A Message built with new Message() keeps what at 0, so the token posted by
            // requestQrToken passes this check.
            if (msg.what == 0) {
                qrPrefix = msg.obj.toString() + "_";
                // Rebinds all rows, not only the selected one; the selected row rebuilds its QR
                // bitmap with the new prefix.
                notifyDataSetChanged();
            }

        }
    };


    /**
     * Needs an Activity context, because it casts to Activity to read the default display's
     * metrics.
     */
    public PassCardListAdapter(Context mContext) {

        WindowManager wm = ((Activity) mContext).getWindowManager();

        metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);

    }

    public PassCardListAdapter(Context context, FragmentManager fragmentManager, List<PassCardItem> items) {
        // Runs the one-argument constructor first, so metrics exist before any view holder is
        // built.
        this(context);
        this.fragmentManager = fragmentManager;
        setItems(items);
        this.context = context;
    }

    /**
     * Fetches a fresh token asynchronously; the result reaches the cards only through handler, and
     * an unsuccessful or failed call leaves qrPrefix and the cards as they are.
     */
    private void requestQrToken() {

        ApiClient.init();
        ApiClient.retrofit.create(API_command.class).
                QRCodeToken(AppConfig.apiKey, AppConfig.appVersion).
                enqueue(new Callback<QRCodeTokenResponse>() {
                    @Override
                    public void onResponse(Call<QRCodeTokenResponse> call, Response<QRCodeTokenResponse> response) {
                        // body() is read only for a response whose code is in the 2xx range.
                        if (response.isSuccessful()) {
                            Message msg = new Message();
                            msg.obj = response.body().getToken();
                            // Routing the token through handler puts it in the queue that
                            // removeCallbacksAndMessages(null) clears, so a reload or a detach
                            // drops a token still waiting here.
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<QRCodeTokenResponse> call, Throwable t) {
                    }
                });

    }

    /**
     * Binds the views every layout shares and sets the QR state from selectedPosition; each
     * type-specific binder calls it with the same holder and position.
     */
    private void bindCommonItem(final PassCardViewHolder holder, final int position) {

        final PassCardItem item = items.get(position);
        //Common
        holder.setId(item.getImageUrl());
        holder.titleView.setText(item.getTitle());
        holder.imageView.setImageURI(item.getImageUri());
        holder.passStatusView.setText(item.getStatusText());
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a
        // parsable color string.
        ViewUtils.setBackground(holder.passcardDetailView, DrawableUtils.createRoundRect(10, 2, Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        holder.passcardDetailView.setTextColor(Color.parseColor(AppConfig.themeColor));
        holder.passcardDetailView.setOnClickListener(v -> showQrDialog(item, v));
        if (!TextUtils.isEmpty(item.getDescription())) {
            // The Html.fromHtml overload with a mode flag exists from API 24 (N); older devices
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.passDateView.setText(Html.fromHtml(item.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.passDateView.setText(Html.fromHtml(item.getDescription()));
            }
        }
        // The mask shows only when both the status text and the description are non-empty.
        holder.maskView.setVisibility(!TextUtils.isEmpty(item.getStatusText()) && !TextUtils.isEmpty(item.getDescription()) ? View.VISIBLE : View.GONE);
        // Every bind hides the reload icon; the delayed task below shows it again on the selected
        // card.
        holder.reloadView.setVisibility(View.INVISIBLE);
        // Only the selected card shows the QR code and its hint; every other card shows the hand
        // hint instead.
        holder.qrCodeView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        holder.hintView.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
        holder.handHintView.setVisibility(selectedPosition == position ? View.INVISIBLE : View.VISIBLE);


        if (selectedPosition == position) {
            holder.qrCodeView.setAlpha(1F);
            try {
                // Example: with token "tok", image URL "42" and app version "v", qrPrefix is
                // "tok_" and the content is "tok_42_v".
                String content = qrPrefix + item.getImageUrl() + "_" + AppConfig.appVersion;
                // Encodes a 400 by 400 pixel QR bitmap; if encoding throws, the error is logged
                // and this holder's previous bitmap stays in place.
                Bitmap bitmap = new BarcodeEncoder().encodeBitmap(content, BarcodeFormat.QR_CODE, 400, 400);
                holder.qrCodeView.setImageBitmap(bitmap);
                // Dim the QR code and offer a reload after 15 seconds
                handler.postDelayed(() -> {
                    holder.reloadView.setVisibility(View.VISIBLE);
                    holder.qrCodeView.setAlpha(0.1F);
                }, 15 * 1000);
            } catch (Exception e) {
                Log.e("ListAdapter_QRBitmap", e.getMessage());
            }
            // Tapping reload restores the code and asks for a new token through hideQrCode.
            holder.reloadView.setOnClickListener(v -> hideQrCode(holder, v));
        }

        // A tap does not rebind by itself; the card shows its QR code only after the token request
        // succeeds and handler calls notifyDataSetChanged.
        holder.layoutTicket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when this row was bound.
                selectedPosition = position;
                onItemSelected(items.get(position), position);
                if (holder.handHintView.getVisibility() == View.VISIBLE) {
                    // Stops the hand hint animation only while the hint is on screen.
                    holder.hintHelper.stop();
                }
                // Clears the dimming task and any queued token before asking for a new one, so an
                // older timer cannot dim the new code.
                handler.removeCallbacksAndMessages(null);
                requestQrToken();
            }
        });


        holder.hintHelper.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The tag background takes the item's info text color.
        ViewUtils.setBackgroundTint(holder.layoutTicket, item.getLayoutBackgroundColor());
        holder.tagView.setTextColor(item.getTagTextColor());
        holder.tagView.setBackgroundColor(item.getInfoTextColor());
        holder.contentView.setTextColor(item.getContentColor());


    }

    /**
     * Opens a dialog for the pass, identified by its image URL; it needs context and
     * fragmentManager from the three-argument constructor.
     */
    private void showQrDialog(PassCardItem item, View v) {
        PasscardDialogFragment detail = new PasscardDialogFragment();
        detail.setTitle(context.getResources().getString(R.string.fragment_program_passcard_title));
        detail.setPasscardId(item.getImageUrl());
        detail.show(fragmentManager, "ListAdapter_QRBitmap");
    }

    /**
     * Handles a reload tap: hides the reload icon, restores full opacity, cancels pending timers
     * and tokens, then requests a fresh token whose arrival rebinds the cards.
     */
    private void hideQrCode(PassCardViewHolder holder, View v) {
        v.setVisibility(View.INVISIBLE);
        holder.qrCodeView.setAlpha(1F);
        handler.removeCallbacksAndMessages(null);
        requestQrToken();
    }


    /**
     * Takes a copy of the list and does not call notifyDataSetChanged, so a caller that changes
     * items after attachment must trigger a rebind.
     */
    void setItems(List<PassCardItem> items) {
        this.items = new ArrayList<>(items);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Maps each item's view type to a layout id that also serves as the RecyclerView view type: A
     * gives v1, B gives v2 and any other value gives v3; a null item counts as A.
     */
    @Override
    public int getItemViewType(int position) {

        if (items.isEmpty()) {
            return super.getItemViewType(position);
        }
        PassCardItem.ViewType type = items.get(position) == null ? PassCardItem.ViewType.A : items.get(position).getViewType();

        switch (type) {
            case A:
                return R.layout.item_qr_bitmap_v1;
            case B:
                return R.layout.item_qr_bitmap_v2;
            default:
                return R.layout.item_qr_bitmap_v3;
        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A horizontal LinearLayoutManager plus page snapping makes each swipe settle on one card.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // SnapHelper.attachToRecyclerView throws IllegalStateException if an OnFlingListener is
        // already set, so any existing one is removed first.
        if (recyclerView.getOnFlingListener() != null) {
            recyclerView.setOnFlingListener(null);
        }
        new androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Drops the pending dimming task and any unhandled token, so neither reaches rows after
        // the adapter is detached.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Dispatches on the layout id from getItemViewType; a type not listed is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int type = getItemViewType(position);

        switch (type) {
            case R.layout.item_qr_bitmap_v1:
                bindPassCardItem((PassCardBasicViewHolder) holder, position);
                break;
            case R.layout.item_qr_bitmap_v2:
                bindDetailItem((PassCardDetailViewHolder) holder, position);
                break;
            case R.layout.item_qr_bitmap_v3:
                bindCompactItem((PassCardCompactViewHolder) holder, position);
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The view type is a layout resource id, so it is inflated directly; an unknown id still
        // gets a basic holder.
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        switch (viewType) {
            case R.layout.item_qr_bitmap_v1:
                return new PassCardBasicViewHolder(v);
            case R.layout.item_qr_bitmap_v2:
                return new PassCardDetailViewHolder(v);
            case R.layout.item_qr_bitmap_v3:
                return new PassCardCompactViewHolder(v);
            default:
                return new PassCardBasicViewHolder(v);
        }


    }

    /**
     * Binds the v2 layout: the shared views, then title, info, deduction, tag and the composed
     * content text, and last the box that frames info and deduction.
     */
    private void bindDetailItem(final PassCardDetailViewHolder holder, final int position) {

        final PassCardItem item = items.get(position);

        bindCommonItem(holder, position);

        //Common
        holder.titleView.setTextColor(item.getTitleColor());
        holder.infoView.setText(item.getInfoText());
        holder.infoView.setVisibility(TextUtils.isEmpty(item.getInfoText()) ? View.GONE : View.VISIBLE);

        holder.infoView.setTextColor(item.getInfoTextColor());
        holder.deductionView.setText(item.getDeduction());
        holder.deductionView.setVisibility(TextUtils.isEmpty(item.getDeduction()) ? View.GONE : View.VISIBLE);
        holder.deductionView.setTextColor(item.getDeductionColor());
        ViewUtils.setBackground(holder.deductionView, DrawableUtils.createRoundRect(5, 2, item.getDeductionColor(), item.getDeductionColor()));

        SpannableStringBuilder sb = new SpannableStringBuilder();


        String content = item.getContentText();
        String count = "";
        String suffix = "";

        // POINTS and COUNT put the numeric count in the count slot, followed by the usage note;
        // MONTH puts the item's suffix in the count slot with no trailing note.
        switch (item.getUsageType()) {
            case POINTS:
                holder.tagView.setText(R.string.passcard_record_mode_of_time);

                count = String.valueOf(item.getCount());
                suffix = item.getUsageNote();

                break;
            case COUNT:
                holder.tagView.setText(R.string.passcard_record_mode_of_times);
                count = String.valueOf(item.getCount());
                suffix = item.getUsageNote();
                break;

            case MONTH:
                holder.tagView.setText(R.string.passcard_record_mode_of_month);
                count = item.getSuffix();
                break;
        }

        // Example: content "Yoga", COUNT with count 5 and note "left" gives "Yoga/5left", with
        // "Yoga/" at 14dp, "5" at 30dp and "left" at 14dp; content alone, with empty count and
        // suffix, is drawn at 30dp.
        sb.append(content);
        sb.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(count) && TextUtils.isEmpty(suffix) ? 30 : 14, true), 0,
                sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The slash appears only when both content and count are present.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(count)) {
            sb.append("/");
            sb.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(count) && TextUtils.isEmpty(suffix) ? 30 : 14, true),
                    sb.length() - 1,
                    sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(count);
        sb.setSpan(new AbsoluteSizeSpan(30, true),
                sb.length() - count.length(),
                sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // count and suffix must not be null, because their lengths place these spans.
        sb.append(suffix);
        sb.setSpan(new AbsoluteSizeSpan(14, true),
                sb.length() - suffix.length(),
                sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(sb);

        //Detail
        ViewUtils.setBackground(holder.deductionView, null);
        // The rounded frame moves from deductionView, whose background was just cleared, to
        // infoLayout, so info and deduction share one frame.
        ViewUtils.setBackground(holder.infoLayout, DrawableUtils.createRoundRect(5, 2, item.getDeductionColor(), item.getDeductionColor()));
        // Relies on the visibilities set earlier in this method: the frame hides only when both
        // texts are empty.
        holder.infoLayout.setVisibility(holder.deductionView.getVisibility() == View.GONE && holder.infoView.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        holder.infoDivider.setBackgroundColor(item.getDeductionColor());
        // The divider shows only when both texts are visible.
        holder.infoDivider.setVisibility(holder.deductionView.getVisibility() == View.VISIBLE && holder.infoView.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);


    }

    /**
     * Binds the v3 layout: the count first, then a separator and the content, with no tag text or
     * usage note.
     */
    private void bindCompactItem(PassCardCompactViewHolder holder, int position) {

        PassCardItem item = items.get(position);
        bindCommonItem(holder, position);
        //Common
        holder.deductionView.setText(item.getDeduction());
        holder.deductionView.setVisibility(TextUtils.isEmpty(item.getDeduction()) ? View.GONE : View.VISIBLE);
        holder.deductionView.setTextColor(item.getDeductionColor());
        SpannableStringBuilder sb = new SpannableStringBuilder();


        String content = item.getContentText();
        String count = "";

        switch (item.getUsageType()) {
            // POINTS falls through to COUNT, so both show the numeric count.
            case POINTS:

            case COUNT:
                count = String.valueOf(item.getCount());

                break;
            case MONTH:
                count = item.getSuffix();
                break;
        }


        int countTextSize = 0;
        int transSize = 0;


        // Text sizes depend on the screen density
        if (context.getResources().getDisplayMetrics().density > 2.0) {
            countTextSize = 24;
            transSize = 10;
        }
        // Densities below 2.0 (for example 1.0 or 1.5) use the smallest sizes.
        if (context.getResources().getDisplayMetrics().density < 2.0) {
            countTextSize = 16;
            transSize = 8;
        }
        // Exactly 2.0 gives 18dp for the count and 10dp for the rest; above 2.0 gives 24dp and
        // 10dp, so a density of 3.0 shows the count at 24dp.
        if (context.getResources().getDisplayMetrics().density == 2.0) {
            countTextSize = 18;
            transSize = 10;
        }
        // In the MONTH case count can be empty; then no separator is added and only the content
        // shows.
        sb.append(count);
        sb.setSpan(new AbsoluteSizeSpan(countTextSize, true), 0,
                sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        if (!TextUtils.isEmpty(count) && !TextUtils.isEmpty(content)) {
            // The three-character separator gets the smaller size, which is why its span starts at
            // length - 3.
            sb.append(" / ");
            sb.setSpan(new AbsoluteSizeSpan(transSize, true),
                    sb.length() - 3,
                    sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Example at density 2.0: count "5" and content "Yoga" give "5 / Yoga", with "5" at 18dp
        // and the rest at 10dp; content must not be null, because its length places this span.
        sb.append(content);
        sb.setSpan(new AbsoluteSizeSpan(transSize, true),
                sb.length() - content.length(),
                sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.contentView.setText(sb);


    }

    /**
     * Binds the v1 layout, the same way bindDetailItem does, except that the deduction keeps its
     * own rounded background and there is no info frame.
     */
    private void bindPassCardItem(final PassCardBasicViewHolder holder, final int position) {
        bindCommonItem(holder, position);
        final PassCardItem item = items.get(position);
        //Common
        holder.titleView.setTextColor(item.getTitleColor());
        holder.infoView.setText(item.getInfoText());
        holder.infoView.setVisibility(TextUtils.isEmpty(item.getInfoText()) ? View.GONE : View.VISIBLE);

        holder.infoView.setTextColor(item.getInfoTextColor());
        holder.deductionView.setText(item.getDeduction());
        holder.deductionView.setVisibility(TextUtils.isEmpty(item.getDeduction()) ? View.GONE : View.VISIBLE);
        holder.deductionView.setTextColor(item.getDeductionColor());
        ViewUtils.setBackground(holder.deductionView, DrawableUtils.createRoundRect(5, 2, item.getDeductionColor(), item.getDeductionColor()));
        SpannableStringBuilder sb = new SpannableStringBuilder();


        String content = item.getContentText();
        String count = "";

        String suffix = "";

        switch (item.getUsageType()) {
            case POINTS:
                holder.tagView.setText(R.string.passcard_record_mode_of_time);
                count = String.valueOf(item.getCount());
                suffix = item.getUsageNote();

                break;
            case COUNT:
                holder.tagView.setText(R.string.passcard_record_mode_of_times);
                count = String.valueOf(item.getCount());
                suffix = item.getUsageNote();
                break;

            case MONTH:
                holder.tagView.setText(R.string.passcard_record_mode_of_month);
                count = item.getSuffix();
                break;
        }

        sb.append(content);
        sb.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(count) && TextUtils.isEmpty(suffix) ? 30 : 14, true), 0,
                sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(count)) {
            sb.append("/");
            sb.setSpan(new AbsoluteSizeSpan(TextUtils.isEmpty(count) && TextUtils.isEmpty(suffix) ? 30 : 14, true),
                    sb.length() - 1,
                    sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        sb.append(count);
        sb.setSpan(new AbsoluteSizeSpan(30, true),
                sb.length() - count.length(),
                sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(suffix);
        sb.setSpan(new AbsoluteSizeSpan(14, true),
                sb.length() - suffix.length(),
                sb.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.contentView.setText(sb);


    }

    /**
     * Looks up the views shared by all three layouts; each layout must contain every id used here,
     * since several results are used right away.
     */
    public class PassCardViewHolder extends RecyclerView.ViewHolder {

        protected ImageView reloadView;
        protected ImageView qrCodeView;
        protected TextView passStatusView;
        protected TextView passDateView;
        protected TextView hintView;
        protected TextView handHintView;
        protected ConstraintLayout layoutTicket;
        protected TextView titleView;
        protected TextView tagView;
        protected SimpleDraweeView imageView;
        protected TextView deductionView;
        protected TextView contentView;
        protected TextView infoView;
        protected ViewGroup maskView;
        protected TextView passcardDetailView;
        protected HandHintHelper.HintAnimator hintHelper;

        public PassCardViewHolder(View itemView) {
            super(itemView);
            layoutTicket = (ConstraintLayout) itemView.findViewById(R.id.layout_ticket);

            titleView = (TextView) itemView.findViewById(R.id.item_title);

            tagView = (TextView) itemView.findViewById(R.id.item_tag);

            imageView = (SimpleDraweeView) itemView.findViewById(R.id.img_ticket);

            deductionView = (TextView) itemView.findViewById(R.id.item_deduction);
            deductionView.setEnabled(false);
            contentView = (TextView) itemView.findViewById(R.id.item_content);

            infoView = (TextView) itemView.findViewById(R.id.item_info);

            maskView = (ViewGroup) itemView.findViewById(R.id.item_mask);
            passStatusView = (TextView) itemView.findViewById(R.id.txt_pass_card_status);
            passDateView = (TextView) itemView.findViewById(R.id.txt_pass_card_date);

            hintView = (TextView) itemView.findViewById(R.id.item_hint);
            handHintView = (TextView) itemView.findViewById(R.id.item_hand_hint);
            qrCodeView = (ImageView) itemView.findViewById(R.id.img_qrcode);
            reloadView = (ImageView) itemView.findViewById(R.id.img_reload);
            // Stays hidden until the dimming timer fires for the selected card.
            reloadView.setVisibility(View.INVISIBLE);

            passcardDetailView = (TextView) itemView.findViewById(R.id.item_passcard_detail);

            // The animator drives the hand hint; a tap on a card stops it while the hint is
            // visible.
            hintHelper = new HandHintHelper.HintAnimator(handHintView);


            // The width is fixed when the holder is created: 90% of the screen when there is more
            // than one item, otherwise the full width; a 1080-pixel screen with three items gives
            // 972 pixels.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();

            layoutParams.width = (int) (metrics.widthPixels * (items.size() > 1 ? 0.9 : 1));


            itemView.requestLayout();
        }

        public void setId(String id) {

        }
    }

    public class PassCardCompactViewHolder extends PassCardViewHolder {

        public PassCardCompactViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adds the frame and the divider that group info and deduction in the v2 layout.
     */
    public class PassCardDetailViewHolder extends PassCardViewHolder {

        private LinearLayout infoLayout;
        private View infoDivider;

        public PassCardDetailViewHolder(View itemView) {
            super(itemView);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.item_info_layout);
            infoLayout.setEnabled(false);
            infoDivider = itemView.findViewById(R.id.item_info_divider_line);
        }
    }

    public class PassCardBasicViewHolder extends PassCardViewHolder {

        public PassCardBasicViewHolder(View itemView) {
            super(itemView);
        }
    }
}
