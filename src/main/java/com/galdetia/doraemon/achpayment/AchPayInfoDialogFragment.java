/*
 * Collects a payer's contact details and invoice choice for a course payment, then books it
 * through the API and opens the web payment step. After the view is built, bindPayInfo fills the
 * form from the PayInfo set through setPayInfo and from stored preferences. Picking an invoice
 * type runs updateInvoiceFields, which shows only the code inputs that type needs. The confirm
 * button runs validateAndSubmit, then showConfirmDialog, then submitBooking, whose success opens
 * AchPayWebDialogFragment. validateAndSubmit stores invoiceCode and secondaryInvoiceCode, and
 * submitBooking reads them, so the two must run in that order.
 */
package com.galdetia.doraemon.achpayment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfast.fitness.theyogashala.R;
import com.google.android.material.textfield.TextInputLayout;
import com.galdetia.doraemon.calendar.DialogCallback;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.member.edit.InputValidator;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ResponseErrorHandler;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.BookingRequest;
import com.galdetia.doraemon.data.response.course.BookingResponse;
import com.galdetia.doraemon.service.api.ApiClient;
import com.galdetia.doraemon.dialog.BaseDialogFragment;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.view.CustomDialog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AchPayInfoDialogFragment extends BaseDialogFragment {

    private TextView courseNameView;
    private TextView courseCountView;
    private TextView amountView;

    private TextInputLayout nameLayout;
    private EditText nameEdit;
    private TextInputLayout phoneLayout;
    private EditText phoneEdit;
    private TextInputLayout emailLayout;
    private EditText emailEdit;
    private View invoiceSpace;
    private LinearLayout invoiceTypeLayout;
    private TextView invoiceTypeText;
    private TextView invoiceHintText;

    private TextView uniformCodeLabel;
    private TextInputLayout uniformCodeLayout;
    private EditText uniformCodeEdit;

    private TextView vehicleCodeLabel;
    private TextInputLayout vehicleCodeLayout;
    private EditText vehicleCodeEdit;

    private TextView donateCodeLabel;
    private TextInputLayout donateCodeLayout;
    private EditText donateCodeEdit;

    private TextView certificateCodeLabel;
    private TextInputLayout certificateCodeLayout;
    private EditText certificateCodeEdit;

    private TextView descriptionText;
    private Button confirmButton;

    /**
     * Wire values for paper mode (invoice mode 0), indexed by the picker's selected position, so
     * their order must match the picker items loaded for that mode in bindPayInfo.
     */
    final String paperInvoiceTypes[] = {
            "paper",
            "phone",
            "human",
            "donate",
    };

    /**
     * Wire values for electronic mode (invoice mode 1), indexed the same way; for example,
     * selected index 1 sends "company".
     */
    final String electronicInvoiceTypes[] = {
            "eInvoice",
            "company",
            "phone",
            "human",
            "donate",
    };

    /**
     * Created once per fragment instance; its value list and listener are set in bindPayInfo, and
     * submitBooking reads its selected index.
     */
    private TextPickerFragment invoiceTypePicker;
    /**
     * Must be set before the view is bound. When it is null, bindPayInfo fills only the contact
     * fields, and submitBooking would fail on its first read of it.
     */
    private PayInfo payInfo;
    /**
     * Written by validateAndSubmit from whichever code field matches the invoice type and sent as
     * the main invoice code by submitBooking.
     */
    private String invoiceCode;
    /**
     * Non-empty only for the donate type, where it carries the optional certificate code.
     */
    private String secondaryInvoiceCode;

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system, the dialog gets back the pay info it was shown with.
        if (savedInstanceState != null) {
            payInfo = (PayInfo) savedInstanceState.getSerializable("payInfo");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "payInfo" key that onCreate reads, so both must change together.
        outState.putSerializable("payInfo", payInfo);
    }

    public AchPayInfoDialogFragment() {
        this.invoiceTypePicker = new TextPickerFragment();
        // Starting empty means the request carries empty strings, not null, when validateAndSubmit
        // matched no invoice type.
        this.invoiceCode = "";
        this.secondaryInvoiceCode = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; all view lookup and binding happen in onViewCreated, after the
        // view exists.
        View rootView = inflater.inflate(R.layout.dialog_fragment_ach_pay_info, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(final View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // The cancel icon, confirm button and invoice-type row all share clickListener, which
        // dispatches on view id.
        ImageView cancelImage = rootView.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(clickListener);
        ViewUtils.setImageTint(cancelImage, Color.parseColor(AppConfig.themeColor));

        courseNameView = rootView.findViewById(R.id.text_course_name);
        courseCountView = rootView.findViewById(R.id.text_count);
        amountView = rootView.findViewById(R.id.text_amount);
        TextView courseDescView = rootView.findViewById(R.id.text_course_description);

        TextView nameText = rootView.findViewById(R.id.text_name);
        nameLayout = rootView.findViewById(R.id.layout_edit_name);
        nameEdit = rootView.findViewById(R.id.edit_name);
        // Each editable field gets its own watcher, so typing in one field clears only that
        // field's error.
        nameEdit.addTextChangedListener(new ErrorClearingWatcher(nameLayout));

        TextView phoneText = rootView.findViewById(R.id.text_phone);
        phoneLayout = rootView.findViewById(R.id.layout_edit_phone);
        phoneEdit = rootView.findViewById(R.id.edit_phone);
        phoneEdit.addTextChangedListener(new ErrorClearingWatcher(phoneLayout));

        TextView emailText = rootView.findViewById(R.id.text_email);
        emailLayout = rootView.findViewById(R.id.layout_edit_email);
        emailEdit = rootView.findViewById(R.id.edit_email);
        emailEdit.addTextChangedListener(new ErrorClearingWatcher(emailLayout));

        invoiceSpace = rootView.findViewById(R.id.layout_space);
        invoiceTypeLayout = rootView.findViewById(R.id.layout_invoice_type);
        invoiceTypeLayout.setOnClickListener(clickListener);
        TextView invoiceTypeTitleText = rootView.findViewById(R.id.text_invoice_type_title);
        invoiceTypeText = rootView.findViewById(R.id.text_invoice_type);
        invoiceHintText = rootView.findViewById(R.id.text_invoice_hint);

        uniformCodeLabel = rootView.findViewById(R.id.text_invoice_code_uniform);
        uniformCodeLayout = rootView.findViewById(R.id.layout_edit_invoice_code_uniform);
        uniformCodeEdit = rootView.findViewById(R.id.edit_invoice_code_uniform);
        uniformCodeEdit.addTextChangedListener(new ErrorClearingWatcher(uniformCodeLayout));

        vehicleCodeLabel = rootView.findViewById(R.id.text_invoice_code_vehicle);
        vehicleCodeLayout = rootView.findViewById(R.id.layout_edit_invoice_code_vehicle);
        vehicleCodeEdit = rootView.findViewById(R.id.edit_invoice_code_vehicle);
        vehicleCodeEdit.addTextChangedListener(new ErrorClearingWatcher(vehicleCodeLayout));

        donateCodeLabel = rootView.findViewById(R.id.text_invoice_code_donate);
        donateCodeLayout = rootView.findViewById(R.id.layout_edit_invoice_code_donate);
        donateCodeEdit = rootView.findViewById(R.id.edit_invoice_code_donate);
        donateCodeEdit.addTextChangedListener(new ErrorClearingWatcher(donateCodeLayout));

        certificateCodeLabel = rootView.findViewById(R.id.text_invoice_code_certificate);
        certificateCodeLayout = rootView.findViewById(R.id.layout_edit_invoice_code_certificate);
        certificateCodeEdit = rootView.findViewById(R.id.edit_invoice_code_certificate);
        certificateCodeEdit.addTextChangedListener(new ErrorClearingWatcher(certificateCodeLayout));

        descriptionText = rootView.findViewById(R.id.text_description);

        confirmButton = rootView.findViewById(R.id.btn_pay_confirm);
        confirmButton.setOnClickListener(clickListener);
        // The text colours and the background are state-based, built from resource colours and the
        // theme colour; submitBooking toggles the button's enabled state while a request is in
        // flight.
        confirmButton.setTextColor(DrawableUtils.createColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));
        ViewUtils.setBackground(
                confirmButton,
                DrawableUtils.createStateDrawable(
                        0,
                        Color.parseColor(AppConfig.themeColor),
                        getContext().getResources().getColor(R.color.color_disable_background)));

        // Runs last because it writes to every view looked up above.
        bindPayInfo();
    }

    @Override
    public double getWidthRatio() {
        // Both size ratios handed to BaseDialogFragment are 1.0.
        return 1.0;
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    private void bindPayInfo() {
        // These preference keys are written by the confirm button in showConfirmDialog, so the
        // last confirmed contact details come back on the next payment.
        nameEdit.setText(PrefsUtil.getValue(getContext(), "online_user_name", "string"));
        phoneEdit.setText(PrefsUtil.getValue(getContext(), "online_user_phone", "string"));
        emailEdit.setText(PrefsUtil.getValue(getContext(), "online_user_email", "string"));

        // The description and the whole invoice section start hidden and are shown only when
        // payInfo and its invoice mode call for them, so a reused view never keeps stale sections.
        descriptionText.setVisibility(View.GONE);
        invoiceTypeLayout.setVisibility(View.GONE);
        invoiceSpace.setVisibility(View.GONE);
        invoiceHintText.setVisibility(View.GONE);

        if (payInfo != null) {

            courseNameView.setVisibility(View.VISIBLE);
            courseNameView.setText(getString(R.string.fragment_creditpayinfo_course_name, payInfo.getCourseName()));

            courseCountView.setVisibility(View.VISIBLE);
            courseCountView.setText(getString(R.string.fragment_creditpayinfo_count, payInfo.getCount()));

            amountView.setVisibility(View.VISIBLE);
            amountView.setText(getString(R.string.fragment_creditpayinfo_amount, payInfo.getAmount()));

            // An invoice mode of -1 leaves the invoice section hidden. Mode 1 gets the second item
            // list; every other mode, including 0, gets the first list.
            if (payInfo.getInvoiceMode() != -1) {
                if (payInfo.getInvoiceMode() != 1) {
                    invoiceTypePicker.setValues(getContext().getResources().getStringArray(R.array.fragment_creditpayinfo_invoice_fires_items));
                } else {
                    invoiceTypePicker.setValues(getContext().getResources().getStringArray(R.array.fragment_creditpayinfo_invoice_second_items));
                }

                // The picker writes the chosen label into invoiceTypeText, and updateInvoiceFields
                // then decides by that label which code inputs to show.
                invoiceTypePicker.setListener(new TextPickerFragment.OnTextSelectedListener() {
                    @Override
                    public void onSelected(int position, String value) {
                        invoiceTypeText.setText(value);
                        updateInvoiceFields();
                    }
                });

                invoiceTypeLayout.setVisibility(View.VISIBLE);
                // Mode 0 starts on the paper label, and any other shown mode starts on the normal
                // label. For example, mode 1 shows the normal label, so no code inputs appear
                // until the user picks another type.
                invoiceTypeText.setText(getString(payInfo.getInvoiceMode() == 0 ? R.string.invoice_select_paper : R.string.invoice_select_normal));

                invoiceSpace.setVisibility(View.VISIBLE);
                invoiceHintText.setVisibility(View.VISIBLE);
                // Called here so the code inputs match the starting label before the user touches
                // the picker.
                updateInvoiceFields();
            }

            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(payInfo.getDescription());
        }
    }

    private void updateInvoiceFields() {
        // All eight label and input views are hidden first, so each invoice type shows exactly its
        // own set. A label matching none of the branches leaves them all hidden.
        uniformCodeLabel.setVisibility(View.GONE);
        uniformCodeLayout.setVisibility(View.GONE);
        vehicleCodeLabel.setVisibility(View.GONE);
        vehicleCodeLayout.setVisibility(View.GONE);
        donateCodeLabel.setVisibility(View.GONE);
        donateCodeLayout.setVisibility(View.GONE);
        certificateCodeLabel.setVisibility(View.GONE);
        certificateCodeLayout.setVisibility(View.GONE);

        // The choice is made by comparing the displayed text with string resources, so picker item
        // strings must equal these resources exactly for a type to show its inputs.
        if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_paper))) {
            uniformCodeLabel.setVisibility(View.VISIBLE);
            uniformCodeLayout.setVisibility(View.VISIBLE);
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_normal))) {
            // no invoice code fields for this type
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_uniform))) {
            uniformCodeLabel.setVisibility(View.VISIBLE);
            uniformCodeLayout.setVisibility(View.VISIBLE);
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_vehicle))) {
            vehicleCodeLabel.setVisibility(View.VISIBLE);
            vehicleCodeLayout.setVisibility(View.VISIBLE);
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_certificate))) {
            certificateCodeLabel.setVisibility(View.VISIBLE);
            certificateCodeLayout.setVisibility(View.VISIBLE);
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_donate))) {
            donateCodeLabel.setVisibility(View.VISIBLE);
            donateCodeLayout.setVisibility(View.VISIBLE);
            certificateCodeLabel.setVisibility(View.VISIBLE);
            certificateCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Given to ResponseErrorHandler on failed requests. When the handler's dialog reports a button
     * tagged "ForcedOnlineBooking", the same booking is sent again through the forced endpoint.
     * Any other tag, or no tag, does nothing.
     */
    private DialogCallback callback = new DialogCallback() {
        @Override
        public void onButtonClick(Object data1, Object data2) {
            // data2 is expected to be the clicked view, and its first tag holds the action name.
            View view = ((View) data2);
            if (view.getTag(R.id.tag_first) != null) {
                switch (((TextView) data2).getTag(R.id.tag_first).toString()) {
                    case "ForcedOnlineBooking":
                        submitBooking(true);
                        break;
                }
            }
        }

        @Override
        public void onDismiss() {

        }
    };

    /**
     * Disables the confirm button for the life of the request so that a second tap cannot book
     * twice. Both onResponse and onFailure turn it back on while the dialog is still open.
     */
    private void submitBooking(boolean forceOnlineBooking) {
        confirmButton.setEnabled(false);
        String invoiceTypeText = "";
        // Only modes 0 and 1 map to a wire value; any other mode sends an empty invoice type.
        switch (payInfo.getInvoiceMode()) {
            case 0:
                invoiceTypeText = paperInvoiceTypes[invoiceTypePicker.getSelectedIndex()];
                break;
            case 1:
                invoiceTypeText = electronicInvoiceTypes[invoiceTypePicker.getSelectedIndex()];
                break;
        }

        // The request reads payInfo for the item, amount, count and course ids, and reads the
        // contact fields live from the form. Invoice codes come from the fields validateAndSubmit
        // filled in. The remark is formatted from the course name and the count, given as a
        // string.
        BookingRequest bookingRequest = new BookingRequest(
                payInfo.getItemId(),
                new BookingRequest.Amount(
                        Long.valueOf(
                                payInfo.getAmount())
                ),
                payInfo.getAmount(),
                payInfo.getAmount(),
                0,
                getString(R.string.fragment_creditpayinfo_request_remark,
                        payInfo.getCourseName(),
                        String.valueOf(payInfo.getCount())),
                "",
                emailEdit.getText().toString(),
                nameEdit.getText().toString(),
                phoneEdit.getText().toString(),
                invoiceTypeText,
                invoiceCode,
                secondaryInvoiceCode,
                payInfo.getCount(),
                payInfo.getCourseId()
        );

        // init runs before the static retrofit instance is read, so the service is created from a
        // configured client.
        ApiClient.init();
        API_command api_command = ApiClient.retrofit.create(API_command.class);

        // The normal deposit-and-booking call is built first and replaced when the forced flag is
        // set, so only one of the two calls is ever enqueued.
        Call<BookingResponse> call = api_command.DepositAndBooking2(AppConfig.apiKey, payInfo.getBranchId(), bookingRequest);

        if (forceOnlineBooking) {
            call = api_command.forceOnlineBooking(AppConfig.apiKey, payInfo.getBranchId(), bookingRequest);
        }

        call.enqueue(new Callback<BookingResponse>() {
            @Override
            public void onResponse(Call<BookingResponse> call, Response<BookingResponse> response) {
                // A detached fragment has no context or views to update, so the response is
                // dropped; the confirm button then stays disabled, but the dialog is gone.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        Logger.log("ACHPayInfoDialogFragment", response.body().toString());
                    } else if (response.errorBody() == null) {
                        // Remark and note are blank. The order id and payment info come from the
                        // response body and the count from payInfo, and together they feed the web
                        // payment dialog.
                        AchPayResultData resultData = new AchPayResultData();
                        resultData.setRemark("");
                        resultData.setNote("");
                        resultData.setOrderId(response.body().getOrderId());
                        resultData.setPaymentInfo(response.body().getPaymentInfo());
                        resultData.setCount(payInfo.getCount());

                        AchPayWebDialogFragment achPayWebDialogFragment = new AchPayWebDialogFragment();
                        achPayWebDialogFragment.setPayData(resultData);
                        // Shown through the child fragment manager, so it belongs to this dialog
                        // rather than to the activity.
                        achPayWebDialogFragment.show(getChildFragmentManager(), "ACHPayInfoDialogFragment");
                    }
                } else {
                    if (!response.isSuccessful()) {
                        // For 400, 401 and 403, the handler gets the error body with a final
                        // argument of 0; other failing codes get no body and 1.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ResponseErrorHandler(getContext(), callback, true, response.isSuccessful(), response.errorBody(), 0);
                        } else {
                            new ResponseErrorHandler(getContext(), callback, false, false, null, 1);
                        }
                    }
                }
                confirmButton.setEnabled(true);
            }

            @Override
            public void onFailure(Call<BookingResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // A timeout is reported to the handler with 2, and any other transport failure
                // with 1, the same value as a non-auth HTTP error.
                if (t instanceof SocketTimeoutException) {
                    new ResponseErrorHandler(getContext(), callback, false, false, null, 2);
                } else {
                    new ResponseErrorHandler(getContext(), callback, false, false, null, 1);
                }
                Logger.log("ACHPayInfoDialogFragment", "onFailure " + t.getMessage());
                confirmButton.setEnabled(true);
            }
        });
    }

    /**
     * The three cases match the views given this listener in onViewCreated; clicks from any other
     * view are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_cancel:
                    dismiss();
                    break;
                case R.id.btn_pay_confirm:
                    validateAndSubmit();
                    break;
                case R.id.layout_invoice_type:
                    invoiceTypePicker.show(getChildFragmentManager(), "ACHPayInfoDialogFragment");
                    break;
            }
        }
    };

    private void showConfirmDialog() {
        CustomDialog dialog = new CustomDialog();
        // The course, count and amount come from the already formatted TextViews, not from
        // payInfo, so the dialog shows the same text the user saw.
        String content = getString(R.string.fragment_creditpayinfo_confirm_dialog_content,
                courseNameView.getText().toString(),
                courseCountView.getText().toString(),
                amountView.getText().toString(),
                nameEdit.getText().toString(),
                phoneEdit.getText().toString(),
                emailEdit.getText().toString()
        );
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.fragment_creditpayinfo_confirm_dialog_cancel));
        list.add(getString(R.string.fragment_creditpayinfo_confirm_dialog_confirm));
        // The two labels go in as cancel then confirm, and button1 and button2 below are wired in
        // that order.
        dialog.showWithCallback(getActivity(),
                null,
                getString(R.string.fragment_creditpayinfo_confirm_dialog_title),
                content, list);
        dialog.contentText.setGravity(Gravity.LEFT);
        dialog.button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The contact details are saved only on confirm, before the request is sent, so a
        // cancelled dialog leaves earlier stored values untouched.
        dialog.button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefsUtil.putValue(getContext(), "online_user_name", nameEdit.getText().toString(), "string");
                PrefsUtil.putValue(getContext(), "online_user_phone", phoneEdit.getText().toString(), "string");
                PrefsUtil.putValue(getContext(), "online_user_email", emailEdit.getText().toString(), "string");

                submitBooking(false);
                dialog.dismiss();
            }
        });
    }

    public void validateAndSubmit() {
        // Each contact check runs in order: empty gives the "please key in" message, then the
        // validator's invalid check, and for phone and email a full pattern match as well. The
        // first failure wins, and null means valid.
        nameLayout.setError(TextUtils.isEmpty(nameEdit.getText().toString())
                ? getString(R.string.fragment_creditpayinfo_please_key_in_name)
                : InputValidator.isInvalidName(nameEdit.getText().toString()) ? getString(R.string.message_input_error_format) : null);
        phoneLayout.setError(TextUtils.isEmpty(phoneEdit.getText().toString())
                ? getString(R.string.fragment_creditpayinfo_please_key_in_phone)
                : InputValidator.isInvalidPhone(phoneEdit.getText().toString())
                ? getString(R.string.message_input_error_format)
                : InputValidator.PHONE_PATTERN.matcher(phoneEdit.getText().toString()).matches() ? null : getString(R.string.message_input_error_format));
        emailLayout.setError(TextUtils.isEmpty(emailEdit.getText().toString())
                ? getString(R.string.fragment_creditpayinfo_please_key_in_email)
                : InputValidator.isInvalidEmail(emailEdit.getText().toString())
                ? getString(R.string.message_input_error_format)
                : InputValidator.EMAIL_PATTERN.matcher(emailEdit.getText().toString()).matches() ? null : getString(R.string.message_input_error_format));

        // Each branch validates the code inputs that updateInvoiceFields shows for the same label
        // and copies their text into the fields submitBooking sends. The text is copied even when
        // it fails validation, but the submit is then blocked below.
        if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_paper))) {
            // the uniform number is optional for paper invoices
            uniformCodeLayout.setError(TextUtils.isEmpty(uniformCodeEdit.getText().toString())
                    ? null
                    : !InputValidator.UNIFORM_NUMBER_PATTERN.matcher(uniformCodeEdit.getText().toString()).matches() ? getString(R.string.message_input_error_format) : null);
            invoiceCode = uniformCodeEdit.getText().toString();
            secondaryInvoiceCode = "";
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_normal))) {
            invoiceCode = "";
            secondaryInvoiceCode = "";
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_uniform))) {
            uniformCodeLayout.setError(TextUtils.isEmpty(uniformCodeEdit.getText().toString())
                    ? getString(R.string.fragment_creditpayinfo_please_key_in_uniform)
                    : !InputValidator.UNIFORM_NUMBER_PATTERN.matcher(uniformCodeEdit.getText().toString()).matches() ? getString(R.string.message_input_error_format) : null);
            invoiceCode = uniformCodeEdit.getText().toString();
            secondaryInvoiceCode = "";
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_vehicle))) {
            vehicleCodeLayout.setError(TextUtils.isEmpty(vehicleCodeEdit.getText().toString())
                    ? getString(R.string.fragment_creditpayinfo_please_key_in_vehicle)
                    : !InputValidator.VEHICLE_CARRIER_PATTERN.matcher(vehicleCodeEdit.getText().toString()).matches() ? getString(R.string.message_input_error_format) : null);
            invoiceCode = vehicleCodeEdit.getText().toString();
            secondaryInvoiceCode = "";
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_certificate))) {
            // Unlike the other required codes, an empty certificate code gets the generic format
            // error rather than a "please key in" message.
            certificateCodeLayout.setError(TextUtils.isEmpty(certificateCodeEdit.getText().toString())
                    ? getString(R.string.message_input_error_format)
                    : !InputValidator.CERTIFICATE_PATTERN.matcher(certificateCodeEdit.getText().toString()).matches() ? getString(R.string.message_input_error_format) : null);
            invoiceCode = certificateCodeEdit.getText().toString();
            secondaryInvoiceCode = "";
        } else if (invoiceTypeText.getText().toString().equals(getString(R.string.invoice_select_donate))) {
            donateCodeLayout.setError(TextUtils.isEmpty(donateCodeEdit.getText().toString())
                    ? getString(R.string.fragment_creditpayinfo_please_key_in_donate)
                    : !InputValidator.DONATION_CODE_PATTERN.matcher(donateCodeEdit.getText().toString()).matches() ? getString(R.string.message_input_error_format) : null);
            // the certificate code is optional here
            certificateCodeLayout.setError(TextUtils.isEmpty(certificateCodeEdit.getText().toString())
                    ? null
                    : !InputValidator.CERTIFICATE_PATTERN.matcher(certificateCodeEdit.getText().toString()).matches() ? getString(R.string.message_input_error_format) : null);
            // For example, a donation code with a blank certificate sends the donation code as
            // invoiceCode and an empty secondaryInvoiceCode.
            invoiceCode = donateCodeEdit.getText().toString();
            secondaryInvoiceCode = certificateCodeEdit.getText().toString();
        }

        // All seven layouts are checked; a code field hidden for the current invoice type does not
        // block the submit, whatever error it was left with.
        if (!nameLayout.isErrorEnabled()
                && !phoneLayout.isErrorEnabled()
                && !emailLayout.isErrorEnabled()
                && (uniformCodeLayout.getVisibility() != View.VISIBLE || uniformCodeLayout.getError() == null)
                && (vehicleCodeLayout.getVisibility() != View.VISIBLE || vehicleCodeLayout.getError() == null)
                && (donateCodeLayout.getVisibility() != View.VISIBLE || donateCodeLayout.getError() == null)
                && (certificateCodeLayout.getVisibility() != View.VISIBLE || certificateCodeLayout.getError() == null)) {
            // Passing every check only opens the confirm dialog; the request itself waits for the
            // dialog's confirm button.
            showConfirmDialog();
        }
    }

    /**
     * Clears its layout's error as soon as the field's text is about to change, so a stale message
     * disappears on the first keystroke. This includes the setText calls in bindPayInfo.
     */
    private class ErrorClearingWatcher implements TextWatcher {
        private TextInputLayout layout;

        public ErrorClearingWatcher(TextInputLayout layout) {
            this.layout = layout;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            clearError();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        private void clearError() {
            // The flag is turned off as well as the message cleared, because validateAndSubmit
            // reads the flag for the contact fields.
            layout.setErrorEnabled(false);
            layout.setError(null);
        }
    }
}
