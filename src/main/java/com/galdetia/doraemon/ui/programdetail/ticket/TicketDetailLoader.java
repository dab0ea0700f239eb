/*
 * Requests a ticket's project details with Retrofit and maps the reply into rows for
 * ProgramMethodAdapter, with more fields and more status-dependent rows than the pass card loader.
 * The constructor starts the request. onLoadStart precedes the queued call, showItems receives the
 * built rows on success, and onLoadFailed follows a missing connection, an HTTP error or a
 * transport failure. buildItems uses the status code to choose rows and note wording: status 1
 * adds a tip row and suppresses the period row, -1 and 1 give orange compensation notes, and -2
 * gives pending notes. Most text rows set all three note slots, with empty strings where no note
 * applies.
 */
package com.galdetia.doraemon.ui.programdetail.ticket;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.ProgramMethodAdapter;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.my.project.TicketProjectResponse;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.TagBinder;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.view.CustomDialog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class TicketDetailLoader {
    /**
     * Used for the connection check, the error handler and all string, format and colour lookups
     * in buildItems.
     */
    private Context context;

    /**
     * The fetch starts inside this superclass constructor, so the hooks it triggers can run before
     * subclass field initialisers and the subclass constructor body.
     */
    public TicketDetailLoader(Context context, String cardId) {
        this.context = context;
        fetchTicketDetail(cardId);
    }

    public void fetchTicketDetail(String cardId) {
        if (!NetworkUtils.checkConnection(context, 0)) {
            // A missing connection calls onLoadFailed without a preceding onLoadStart, so a
            // subclass must not assume the two always come as a pair.
            onLoadFailed();
            return;
        }
        onLoadStart();
        // ApiClient is initialised before its static retrofit field is read to create the service.
        ApiClient.init();
        API_command event = ApiClient.retrofit.create(API_command.class);
        Call<TicketProjectResponse> call = event.MyTicketProjectContent(AppConfig.apiKey, AppConfig.appVersion, cardId);
        // enqueue runs the request in the background, and Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so the hooks may update views.
        call.enqueue(new Callback<TicketProjectResponse>() {

            // Every error path shares this callback. A click on the error dialog casts its
            // arguments to CustomDialog and TextView, which throws ClassCastException for other
            // types, and reads two view tags.
            private com.galdetia.doraemon.calendar.DialogCallback callback = new DialogCallback() {
                @Override
                public void onDismiss() {
                }

                @Override
                public void onButtonClick(Object dialog, Object view) {
                    CustomDialog customDialog = (CustomDialog) dialog;
                    TextView tv = (TextView) view;
                    TagBinder tb = new TagBinder(context, customDialog, tv.getTag(R.id.tag_first), tv.getTag(R.id.tag_second));
                }
            };

            @Override
            public void onResponse(Call<TicketProjectResponse> call, final Response<TicketProjectResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("TicketApi", response.body().toString());
                    } else {
                        // A null body still reaches showItems, as an empty list, because
                        // buildItems returns no rows for a null response.
                        showItems(buildItems(response.body()));
                    }
                } else {
                    if (!response.isSuccessful()) {
                        // Statuses 400, 401 and 403 hand the error body to the handler with the
                        // first boolean true. Every other status, such as 500, passes no body.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            ResponseErrorHandler errorHandler = new ResponseErrorHandler(context, callback, true, response.isSuccessful(), response.errorBody(), 0);
                        } else {
                            ResponseErrorHandler errorHandler = new ResponseErrorHandler(context, callback, false, false, null, 0);
                        }
                        // Runs for every non-2xx status, after the handler is constructed.
                        onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<TicketProjectResponse> call, Throwable t) {
                // Timeouts and other transport errors land here. A null message is logged as the
                // text null.
                Logger.log("TicketApi", "onFailure " + t.getMessage());
                ResponseErrorHandler errorHandler = new ResponseErrorHandler(context, callback, false, false, null, 0);
                onLoadFailed();
            }
        });
    }

    /**
     * Builds rows in this order: tip, project name, five-column ticket block, purchase block,
     * period block, payment failure, unpaid total, compensation notice, then code. A null response
     * gives an empty list.
     */
    public ArrayList<ProgramMethodAdapter.ProgramItem> buildItems(TicketProjectResponse response) {
        ArrayList<ProgramMethodAdapter.ProgramItem> programItems = new ArrayList<>();
        if (response != null) {
            // Status 1 adds a tip row. Unlike the other rows, it also carries the settled flag,
            // the unpaid amount and the pending info.
            if (response.getStatus() == 1) {
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                //添加DataTip
                item.setTip(response.getTip());
                //添加dataTipTitle
                item.setTipTitle(response.getTipTitle());
                item.setTipStatus(response.getStatus());
                item.setSettled(response.isSettled());
                item.setUnpaidAmount(response.getUnpaidAmount());
                item.setPendingInfo(response.getPendingInfo());
                programItems.add(item);
            }
            //"项目名称"
            if (!TextUtils.isEmpty(response.getProjectName())) {
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                item.setTitle(context.getString(R.string.fragment_program_name_title));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setContent(response.getProjectName());
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                item.setFirstNote("");
                item.setSecondNote("");
                item.setThirdNote("");
                programItems.add(item);
            }
            //"通票编号"“时长”“可用点名店铺”“配额”“总预约次数”
            if (!TextUtils.isEmpty(response.getCardNo()) || !TextUtils.isEmpty(response.getDuration()) || !TextUtils.isEmpty(response.getStoreName())
                    || !TextUtils.isEmpty(response.getQuota()) || !TextUtils.isEmpty(response.getTotalBookingCount())) {
                // The five-column row is added when any of card number, duration, store name,
                // quota or total booking count is non-empty, and empty values still fill their
                // columns. For example, with only quota 10 set, the row holds four empty contents
                // and 10 in the fourth.
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                //"通票编号"：
                item.setTitle(context.getString(R.string.fragment_program_ticket_no_title));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setContent(response.getCardNo());
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                item.setFirstNote("");
                item.setSecondNote("");
                item.setThirdNote("");
                //"时长"：
                item.setSecondTitle(context.getString(R.string.fragment_program_duration_title));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setSecondContent(response.getDuration());
                item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                //"可用点名店铺"：
                item.setThirdTitle(context.getString(R.string.fragment_program_cust_point_name_title));
                item.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setThirdContent(response.getStoreName());
                item.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                //"配额"：
                item.setFourthTitle(context.getString(R.string.fragment_program_quota_title));
                item.setFourthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setFourthContent(response.getQuota());
                item.setFourthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                //"总预约次数"：
                item.setFifthTitle(context.getString(R.string.fragment_program_total_booking_count_title));
                item.setFifthTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setFifthContent(response.getTotalBookingCount());
                item.setFifthContentColor(context.getResources().getColor(R.color.color_textView_sub_content));

                programItems.add(item);
            }
            //"购买时间"“购买方式”“购买费”：
            if (!TextUtils.isEmpty(response.getPurchaseTime()) || !TextUtils.isEmpty(response.getPurchaseWay()) || !TextUtils.isEmpty(response.getPrice())) {
                // Any one of purchase time, purchase way or price being non-empty adds the whole
                // three-column row.
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                //"购买时间"
                item.setTitle(context.getString(R.string.fragment_program_purchase_time_tile));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setContent(response.getPurchaseTime());

                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                item.setFirstNote("");
                item.setSecondNote("");
                item.setThirdNote("");
                //"购买方式"
                item.setSecondTitle(context.getString(R.string.fragment_program_purchase_way_title));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setSecondContent(response.getPurchaseWay());
                item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                //"购卡费"
                item.setThirdTitle(context.getString(R.string.fragment_program_price_title));
                item.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setThirdContent(response.getPrice());
                item.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                programItems.add(item);
            }
            //"有效期"“下次付款日期”：
            if (!TextUtils.isEmpty(response.getPeriod()) || !TextUtils.isEmpty(response.getNextPayTime())) {
                // The period row is filled and added only when status is not 1. With status 1 the
                // object created here is dropped, and neither the period nor the next payment date
                // appears, even if both are set.
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                //"有效期"
                if (response.getStatus() != 1) {

                    item.setTitle(context.getString(R.string.fragment_program_period_tile));
                    item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                    item.setContent(response.getPeriod());
                    item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                    item.setFirstNote("");
                    item.setSecondNote("");
                    item.setThirdNote("");
                    //"下次付款日期"
                    item.setSecondTitle(context.getString(R.string.fragment_program_next_pay_time_title));
                    item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                    item.setSecondContent(response.getNextPayTime());
                    item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                    programItems.add(item);
                }
            }
            if (!TextUtils.isEmpty(response.getFailPeriod()) || response.getUnpaidAmount() != 0) {
                // The failure row needs three things: a fail date or a non-zero unpaid amount, a
                // non-empty next payment date, and an unsettled state. For example, a fail date
                // with an empty next payment date adds no row, whatever the settled flag says.
                if (!TextUtils.isEmpty(response.getNextPayTime())) {
                    if (!response.isSettled()) {
                        ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                        //"支付失败日期"
                        item.setTitle(context.getString(R.string.fragment_program_fail_period_tile));
                        item.setTitleColor(context.getResources().getColor(R.color.color_FFD0021B));
                        item.setContent(response.getFailPeriod());
                        item.setContentColor(context.getResources().getColor(R.color.color_FFD0021B));
                        item.setFirstNote("");
                        item.setSecondNote("");
                        item.setThirdNote("");
                        // The second column reuses the unpaid title and shows the unpaid amount in
                        // red; zero still shows as its String.valueOf text.
                        item.setSecondTitle(context.getString(R.string.fragment_program_unpaid_title));
                        item.setSecondTitleColor(context.getResources().getColor(R.color.color_FFD0021B));
                        item.setSecondContent(String.valueOf(response.getUnpaidAmount()));
                        item.setSecondContentColor(context.getResources().getColor(R.color.color_FFD0021B));

                        programItems.add(item);
                    }
                }
            }

            // Separate from the failure row, any non-zero total adds its own one-column row. When
            // both apply, the unpaid title appears twice: once with the amount and once with the
            // total.
            if (response.getUnpaidTotal() != 0) {
                ProgramMethodAdapter.ProgramItem programItem = new ProgramMethodAdapter.ProgramItem();
                programItem.setTitle(context.getString(R.string.fragment_program_unpaid_title));
                programItem.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                programItem.setContent(String.valueOf(response.getUnpaidTotal()));
                // Only the value is red here, while the title keeps the normal content colour.
                programItem.setContentColor(context.getResources().getColor(R.color.color_FFD0021B));
                programItem.setFirstNote("");
                programItem.setSecondNote("");
                programItem.setThirdNote("");
                programItems.add(programItem);
            }

            // The notice row is added whenever the notice text is non-empty. The status then
            // decides what its three notes say.
            if (!TextUtils.isEmpty(response.getCompensateNotice())) {
                ProgramMethodAdapter.ProgramItem programItem = new ProgramMethodAdapter.ProgramItem();
                programItem.setTitle(context.getString(R.string.fragment_program_compensate_notice));
                programItem.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                programItem.setContent(String.valueOf(response.getCompensateNotice()));
                programItem.setContentColor(context.getResources().getColor(R.color.color_textView_content));

                // Statuses -1 and 1 share orange notes. The first joins the term-id string,
                // formatted with getTermId, to the status1 suffix. The second formats the next
                // payment date into add_info1.
                if (response.getStatus() == -1 || response.getStatus() == 1) {
                    programItem.setFirstNote(context.getString(R.string.fragment_program_compensate_notice_termID, response.getTermId())
                            + context.getString(R.string.fragment_program_compensate_notice_termID_status1));
                    programItem.setFirstNoteColor(context.getResources().getColor(R.color.color_FFFC7A02));
                    programItem.setSecondNote(context.getString(R.string.fragment_program_compensate_notice_add_info1, response.getNextPayTime()));
                    programItem.setSecondNoteColor(context.getResources().getColor(R.color.color_FFFC7A02));
                    programItem.setThirdNote("");
                } else if (response.getStatus() == -2) {
                    //Pending状态
                    programItem.setPendingInfo(response.getPendingInfo());
                    programItem.setFirstNote(context.getString(R.string.fragment_program_compensate_notice_termID, response.getTermId())
                            + context.getString(R.string.fragment_program_compensate_notice_termID_status2));
                    programItem.setFirstNoteColor(context.getResources().getColor(R.color.color_tag_pending_layout_background));
                    programItem.setSecondNote(context.getString(R.string.fragment_program_compensate_notice_add_info2));
                    programItem.setSecondNoteColor(context.getResources().getColor(R.color.color_tag_pending_layout_background));
                    programItem.setThirdNote(context.getString(R.string.fragment_program_compensate_notice_add_info3));
                    programItem.setThirdNoteColor(context.getResources().getColor(R.color.color_tag_pending_layout_background));
                } else {
                    // Any other status keeps the notice text but leaves all three notes empty.
                    programItem.setFirstNote("");
                    programItem.setSecondNote("");
                    programItem.setThirdNote("");
                }
                programItems.add(programItem);
            }

            if (response.isCodeVisible()) {
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                // The code row is filled from the response's own code field and carries nothing
                // else.
                item.setCode(response.getCode());
                programItems.add(item);
            }
        }
        return programItems;
    }

    /**
     * Called after a failed connection check, any non-2xx reply, or a transport failure.
     */
    public abstract void onLoadFailed();

    /**
     * Receives the built rows, possibly empty, and only after a successful reply.
     */
    public abstract void showItems(ArrayList<ProgramMethodAdapter.ProgramItem> programItems);

    /**
     * Called only when the connection check passes, just before the request is queued.
     */
    public abstract void onLoadStart();
}
