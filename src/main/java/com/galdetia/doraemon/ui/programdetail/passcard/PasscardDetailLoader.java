/*
 * Requests a pass card's project details with Retrofit and turns the reply into display rows for
 * ProgramMethodAdapter. The constructor starts the request at once. A subclass reacts through
 * three hooks: onLoadStart before the call is queued, showItems with the built rows after a
 * successful reply, and onLoadFailed after an HTTP error or a transport failure. buildItems maps
 * response fields to rows and uses the stored context only for strings and colours. Error replies
 * go to ResponseErrorHandler together with a dialog callback that reads the tapped button's tags.
 */
package com.galdetia.doraemon.ui.programdetail.passcard;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.adapter.ProgramMethodAdapter;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.response.my.project.PasscardProjectResponse;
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

public abstract class PasscardDetailLoader {
    /**
     * Used for the connection check, the error handler and every string and colour lookup in
     * buildItems.
     */
    private Context context;

    /**
     * Because the fetch starts here, onLoadStart can run while this superclass constructor is
     * still executing, before any subclass field initialisers or constructor body have run.
     */
    public PasscardDetailLoader(Context context, String cardId) {
        this.context = context;
        fetchPasscardDetail(cardId);
    }

    public void fetchPasscardDetail(String cardId) {
        // With no connection the method returns before onLoadStart, so none of the three hooks is
        // called for this attempt.
        if (!NetworkUtils.checkConnection(context, 0)) {
            return;
        }
        onLoadStart();
        // ApiClient is initialised before its static retrofit field is read to create the service.
        ApiClient.init();
        API_command event = ApiClient.retrofit.create(API_command.class);
        Call<PasscardProjectResponse> call = event.MyPasscardProjectContent(AppConfig.apiKey, AppConfig.appVersion, cardId);
        // enqueue runs the request in the background, and Retrofit on Android delivers onResponse
        // and onFailure on the main thread, so the hooks may touch views.
        call.enqueue(new Callback<PasscardProjectResponse>() {

            // Every error path of this request shares this callback. A click on the error dialog
            // casts its two arguments to CustomDialog and TextView, so other types would throw
            // ClassCastException, then reads two tags from the view.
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
            public void onResponse(Call<PasscardProjectResponse> call, final Response<PasscardProjectResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("TicketApi", response.body().toString());
                    } else {
                        // A null body still reaches showItems, as an empty list, because
                        // buildItems returns nothing for a null response.
                        showItems(buildItems(response.body()));
                    }
                } else {
                    if (!response.isSuccessful()) {
                        // Statuses 400, 401 and 403 pass the error body to the handler with the
                        // first boolean true. Any other status, such as 500, passes no body.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            ResponseErrorHandler errorHandler = new ResponseErrorHandler(context, callback, true, response.isSuccessful(), response.errorBody(), 0);
                        } else {
                            ResponseErrorHandler errorHandler = new ResponseErrorHandler(context, callback, false, false, null, 0);
                        }
                        // Runs after the handler is constructed, for every non-2xx status.
                        onLoadFailed();
                    }
                }
            }

            @Override
            public void onFailure(Call<PasscardProjectResponse> call, Throwable t) {
                // Transport errors such as timeouts arrive here instead of onResponse. If
                // getMessage returns null, string concatenation logs the text null.
                Logger.log("TicketApi", "onFailure " + t.getMessage());
                ResponseErrorHandler errorHandler = new ResponseErrorHandler(context, callback, false, false, null, 0);
                onLoadFailed();
            }
        });
    }

    /**
     * Builds rows in a fixed order: tip, project name, card block, purchase block, period block,
     * payment-failure block, then code. Each block is added only when its guard holds, and a null
     * response yields an empty list.
     */
    public ArrayList<ProgramMethodAdapter.ProgramItem> buildItems(PasscardProjectResponse response) {
        ArrayList<ProgramMethodAdapter.ProgramItem> programItems = new ArrayList<>();
        if (response != null) {
            // Only status 1 adds the tip row. It carries the tip text, the tip title and the
            // status itself, with no title or content.
            if (response.getStatus() == 1) {
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                //添加DataTip
                item.setTip(response.getTip());
                //添加dataTipTitle
                item.setTipTitle(response.getTipTitle());
                item.setTipStatus(response.getStatus());
                programItems.add(item);

            }
            if (!TextUtils.isEmpty(response.getProjectName())) {//"项目名称"
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                item.setTitle(context.getString(R.string.fragment_program_name_title));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setContent(response.getProjectName());
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                programItems.add(item);
            }
            // One non-empty field is enough to add the whole three-column row, so empty sibling
            // values still go into it. For example, card number A with empty duration and store
            // gives a row whose second and third contents are empty.
            if (!TextUtils.isEmpty(response.getCardNo()) || !TextUtils.isEmpty(response.getDuration()) || !TextUtils.isEmpty(response.getStoreName())) {//"通票编号""时长""卡所在店铺"：其中一个有值，则Layout显示
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                //"通票编号"：
                item.setTitle(context.getString(R.string.fragment_program_passcard_no_title));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setContent(response.getCardNo());
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                //"时长"：
                item.setSecondTitle(context.getString(R.string.fragment_program_duration_title));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setSecondContent(response.getDuration());
                item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                //"卡所在店铺"：
                item.setThirdTitle(context.getString(R.string.fragment_program_store_title));
                item.setThirdTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setThirdContent(response.getStoreName());
                item.setThirdContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                programItems.add(item);
            }
            // Same any-of rule as the card row: purchase time, purchase way and price share one
            // row whenever at least one of them is non-empty.
            if (!TextUtils.isEmpty(response.getPurchaseTime()) || !TextUtils.isEmpty(response.getPurchaseWay()) || !TextUtils.isEmpty(response.getPrice())) {//"购买时间"/"购买方式"/"购卡费"：其中一个有值，则Layout显示
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                //"购买时间"
                item.setTitle(context.getString(R.string.fragment_program_purchase_time_tile));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setContent(response.getPurchaseTime());
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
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

            // Two-column row added when either the period or the next payment date is non-empty.
            if (!TextUtils.isEmpty(response.getPeriod()) || !TextUtils.isEmpty(response.getNextPayTime())) {//"有效期"/"下次扣费日期"：其中一个有值，则Layout显示
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                //"有效期"
                item.setTitle(context.getString(R.string.fragment_program_period_tile));
                item.setTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setContent(response.getPeriod());
                item.setContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                //"下次扣费日期"
                item.setSecondTitle(context.getString(R.string.fragment_program_next_pay_time_title));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_textView_content));
                item.setSecondContent(response.getNextPayTime());
                item.setSecondContentColor(context.getResources().getColor(R.color.color_textView_sub_content));
                programItems.add(item);
            }

            // Added when a fail date exists or the unpaid amount is non-zero. With a fail date and
            // an amount of 0, the second column still shows the String.valueOf form of zero. Every
            // text in this row uses the red colour resource.
            if (!TextUtils.isEmpty(response.getFailPeriod()) || response.getUnpaidAmount() != 0) {//"支付失败日期"/"未付金额"
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                //"支付失败日期"
                item.setTitle(context.getString(R.string.fragment_program_fail_period_tile));
                item.setTitleColor(context.getResources().getColor(R.color.color_FFD0021B));
                item.setContent(response.getFailPeriod());
                item.setContentColor(context.getResources().getColor(R.color.color_FFD0021B));
                //"未付金额"
                item.setSecondTitle(context.getString(R.string.fragment_program_unpaid_title));
                item.setSecondTitleColor(context.getResources().getColor(R.color.color_FFD0021B));//color
                item.setSecondContent(String.valueOf(response.getUnpaidAmount()));
                item.setSecondContentColor(context.getResources().getColor(R.color.color_FFD0021B));
                programItems.add(item);
            }

            // The code row is filled from the card number and holds nothing else.
            if (response.isCodeVisible()) {
                ProgramMethodAdapter.ProgramItem item = new ProgramMethodAdapter.ProgramItem();
                item.setCode(response.getCardNo());
                programItems.add(item);
            }
        }
        return programItems;
    }

    /**
     * Called on any non-2xx reply and on a transport failure, but not when the connection check
     * fails.
     */
    public abstract void onLoadFailed();

    /**
     * Receives the built rows, possibly empty, and only after a successful reply.
     */
    public abstract void showItems(ArrayList<ProgramMethodAdapter.ProgramItem> programItems);

    /**
     * Called just before the request is queued, once the connection check has passed.
     */
    public abstract void onLoadStart();
}
