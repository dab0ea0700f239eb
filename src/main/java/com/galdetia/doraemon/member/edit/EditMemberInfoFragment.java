/*
 * Lets a signed-in member view and edit their profile: it loads which fields are required, then
 * the member's current values, and sends edits back as a RegisterRequest. On resume,
 * loadMemberInfo asks MemberCommand for the field constraints first and only then for the member
 * info. On a failed request or with no connection it reads both from cached JSON, and each branch
 * ends in applyMemberInfo, which hides the loading indicator. applyConstraints sets
 * memberConstraints and the hints, and applyMemberInfo sets memberInfo, fills the fields and locks
 * those that already hold a value. Saving runs validateInput first, and cancelling compares the
 * fields with memberInfo to warn about unsaved edits.
 */
package com.galdetia.doraemon.member.edit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.adapter.PartnerAdapter;
import com.galdetia.doraemon.manager.analytics.AnalyticsEvent;
import com.galdetia.doraemon.manager.analytics.AnalyticsManager;
import com.galdetia.doraemon.calendar.CacheUtils;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.NetworkUtils;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.config.EventMessage;
import com.galdetia.doraemon.data.request.RegisterRequest;
import com.galdetia.doraemon.data.response.FormFieldsResponse;
import com.galdetia.doraemon.data.response.my.MemberInfo;
import com.galdetia.doraemon.core.DataObserver;
import com.galdetia.doraemon.core.EventBus;
import com.galdetia.doraemon.fragment.BaseFragment;
import com.galdetia.doraemon.dialog.account.step.CompletionListener;
import com.galdetia.doraemon.dialog.password.ChangePasswordDialog;
import com.galdetia.doraemon.dialog2.DialogButton;
import com.galdetia.doraemon.dialog2.WarnDialogFragment;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;

/**
 * Holds one view reference per form field. The name, sex, birthday, contact name and contact phone
 * rows each have a title, a tag, an edit box and an error label, while the email and address rows
 * only have the edit box and error label.
 */
public class EditMemberInfoFragment extends BaseFragment {
    private ImageView cancelIcon;
    private SimpleDraweeView memberImage;
    private TextView accountText;
    private Button changePasswordButton;
    private TextView nameTitle;
    private TextView nameTag;
    private EditText nameEdit;
    private TextView nameError;
    private TextView sexTitle;
    private TextView sexTag;
    private EditText sexEdit;
    private TextView sexError;
    private TextView birthdayTitle;
    private TextView birthdayTag;
    private EditText birthdayEdit;
    private TextView birthdayError;
    private EditText emailEdit;
    private TextView emailError;
    private EditText cityEdit;
    private EditText addressEdit;
    private TextView addressError;

    private TextView contactNameTitle;
    private TextView contactNameTag;
    private EditText contactNameEdit;
    private TextView contactNameError;
    private TextView contactPhoneTitle;
    private TextView contactPhoneTag;
    private EditText contactPhoneEdit;
    private TextView contactPhoneError;
    private TextView partnerText;



    /**
     * Last member info passed to applyMemberInfo, and null until a load from the network or the
     * cache succeeds. While it is null, confirmCancel closes the screen without comparing
     * anything, and saveMemberInfo asks for the first-time confirmation.
     */
    private MemberInfo memberInfo;
    /**
     * Required-field flags from the last non-null constraints. While it is null, validateInput
     * skips every emptiness check and only the format checks run.
     */
    private FormFieldsResponse memberConstraints;
    /**
     * Its validate result means different things per rule: a true result flags the text for
     * OVER_32Bytes and SPACE, while for BIRTHDAY, EMAIL and PHONE a false result does.
     */
    private InputValidator inputValidator = new InputValidator();

    /**
     * A single picker reused for every city choice; each run of initCityList replaces its values,
     * its selected index and its listener.
     */
    private TextPickerFragment cityPicker = new TextPickerFragment();
    /**
     * Receives the partner list in applyMemberInfo and is shown only from the partner link.
     */
    private MemberPartnerFragment partnerDialog = new MemberPartnerFragment();

    /**
     * Backing list for the city picker; index 0 always holds the city field's current hint and the
     * rest are fixed city names.
     */
    private ArrayList<String> cityList = new ArrayList<>();
    // Read by onResume: while set, returning to this screen does not reload the member info.
    private boolean NET_TAG;


    /**
     * Clearing first makes repeated calls rebuild the list rather than append to it, which matters
     * because onCreateView and applyConstraints both call this. The hint must already be set on
     * cityEdit, since its text becomes entry 0, and the picker is reset to start on that entry.
     */
    private void initCityList() {
        cityList.clear();
        cityList.add(cityEdit.getHint().toString());
        cityList.add("臺北市");
        cityList.add("基隆市");
        cityList.add("新北市");
        cityList.add("宜蘭縣");
        cityList.add("新竹市");
        cityList.add("新竹縣");
        cityList.add("桃園市");
        cityList.add("苗栗縣");
        cityList.add("臺中市");
        cityList.add("彰化縣");
        cityList.add("南投縣");
        cityList.add("嘉義市");
        cityList.add("嘉義縣");
        cityList.add("雲林縣");
        cityList.add("臺南市");
        cityList.add("高雄市");
        cityList.add("屏東縣");
        cityList.add("花蓮縣");
        cityList.add("臺東縣");
        cityList.add("澎湖縣");
        cityList.add("金門縣");
        cityList.add("連江縣");
        // The picker takes a String array, so the list is copied into one sized to match: 23
        // entries, the hint plus 22 names.
        String[] items = new String[cityList.size()];
        cityList.toArray(items);
        cityPicker.setValues(items);
        cityPicker.setSelectedIndex(0);
        // Picking a real name writes it into the field; picking entry 0 writes the hint text and
        // then clears it, so the field ends up empty and the address check in validateInput sees
        // no city.
        cityPicker.setListener(new TextPickerFragment.OnTextSelectedListener() {
            @Override
            public void onSelected(int index, String city) {
                cityEdit.setText(city);
                // choosing the hint entry means "no city"
                if (cityEdit.getHint().toString().equals(city)) cityEdit.getText().clear();
            }
        });
    }



    /**
     * Null input, as when no constraints are cached, leaves every hint and memberConstraints as
     * they were. Otherwise the six flags are written to preferences as text, for example "true" or
     * "false", and each field gets its required or its optional hint.
     */
    private void applyConstraints(FormFieldsResponse constraints) {
        if (constraints != null) {
            memberConstraints = constraints;
            PrefsUtil.put(getContext(),"UserInfoName",String.valueOf(constraints.isNameRequired()),"boolean");
            PrefsUtil.put(getContext(),"UserInfoBirth",String.valueOf(constraints.isBirthdayRequired()),"boolean");
            PrefsUtil.put(getContext(),"UserInfoEmail",String.valueOf(constraints.isEmailRequired()),"boolean");
            PrefsUtil.put(getContext(),"UserInfoAddress",String.valueOf(constraints.isAddressRequired()),"boolean");
            PrefsUtil.put(getContext(),"UserInfoEmergContactName",String.valueOf(constraints.isContactNameRequired()),"boolean");
            PrefsUtil.put(getContext(),"UserInfoEmergContactPhone",String.valueOf(constraints.isContactPhoneRequired()),"boolean");

            // The required and optional hints are separate string resources; the contact name
            // reuses the same pair as the name.
            if (constraints.isNameRequired()) {
                nameEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_16words));
            } else {
                nameEdit.setHint(getString(R.string.fragment_my_edit_please_key_16words));
            }
            if (constraints.isBirthdayRequired()) {
                birthdayEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_birth));
            } else {
                birthdayEdit.setHint(getString(R.string.fragment_my_edit_please_key_birth));
            }
            if (constraints.isEmailRequired()) {
                emailEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_email));
            } else {
                emailEdit.setHint(getString(R.string.fragment_my_edit_please_key_email));
            }
            // City and address share the single address flag, so both hints switch together.
            if (constraints.isAddressRequired()) {
                cityEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_city));
                addressEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_address));
            } else {
                cityEdit.setHint(getString(R.string.fragment_my_edit_please_key_city));
                addressEdit.setHint(getString(R.string.fragment_my_edit_please_key_address));
            }
            if (constraints.isContactNameRequired()) {
                contactNameEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_16words));
            } else {
                contactNameEdit.setHint(getString(R.string.fragment_my_edit_please_key_16words));
            }
            if (constraints.isContactPhoneRequired()) {
                contactPhoneEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_phone));
            } else {
                contactPhoneEdit.setHint(getString(R.string.fragment_my_edit_please_key_phone));
            }
            // The city hint changed above, so the picker list is rebuilt to keep entry 0 equal to
            // the new hint.
            initCityList();
        }
    }

    /**
     * Null info changes no field but still hides the loading indicator, so a load with nothing
     * cached does not leave the indicator showing. The host activity must be a MainActivity for
     * that cast.
     */
    private void applyMemberInfo(MemberInfo info) {
        if (info != null) {
            memberInfo = info;
            if (memberInfo.getImage() != null) {
                memberImage.setImageURI(memberInfo.getImage().getUrl());
            }
            // The account shown comes from preferences under "member_account", not from the member
            // info.
            accountText.setText((String) PrefsUtil.get(getContext(),"member_account", "string"));

            // A field that already holds a value is locked: its title and edit box are disabled
            // and its tag is shown. An empty field stays editable and its tag stays hidden, so any
            // non-empty saved name makes nameEdit read-only.
            nameTitle.setEnabled(TextUtils.isEmpty(memberInfo.getName()));
            nameTag.setVisibility(TextUtils.isEmpty(memberInfo.getName()) ? View.GONE : View.VISIBLE);
            nameEdit.setText(memberInfo.getName());
            nameEdit.setEnabled(TextUtils.isEmpty(memberInfo.getName()));

            // Sex code -1 means not set and keeps the field editable. Codes 0 and 1 are shown with
            // their labels, and for -1 the text is left as it was.
            sexTitle.setEnabled(memberInfo.getSex() == -1);
            sexTag.setVisibility(memberInfo.getSex() == -1 ? View.GONE : View.VISIBLE);
            if (memberInfo.getSex() == 0) {
                sexEdit.setText(getString(R.string.fragment_my_edit_sex_miss));
            } else if (memberInfo.getSex() == 1){
                sexEdit.setText(getString(R.string.fragment_my_edit_sex_mr));
            }
            // The tag holds the numeric code so confirmCancel can compare it with memberInfo
            // without parsing the label; it is set in the same call that sets memberInfo, so it is
            // present whenever confirmCancel reads it.
            sexEdit.setTag(memberInfo.getSex());
            sexEdit.setEnabled(memberInfo.getSex() == -1);

            birthdayTitle.setEnabled(TextUtils.isEmpty(memberInfo.getBirthday()));
            birthdayTag.setVisibility(TextUtils.isEmpty(memberInfo.getBirthday()) ? View.GONE : View.VISIBLE);
            birthdayEdit.setText(memberInfo.getBirthday());
            birthdayEdit.setEnabled(TextUtils.isEmpty(memberInfo.getBirthday()));

            // Email, city and address are never locked, and every load refills them, replacing
            // anything typed before the reload.
            emailEdit.setText(memberInfo.getEmail());
            cityEdit.setText(memberInfo.getCity());
            addressEdit.setText(memberInfo.getAddress());

            contactNameTitle.setEnabled(TextUtils.isEmpty(memberInfo.getContactName()));
            contactNameTag.setVisibility(TextUtils.isEmpty(memberInfo.getContactName()) ? View.GONE : View.VISIBLE);
            contactNameEdit.setText(memberInfo.getContactName());
            contactNameEdit.setEnabled(TextUtils.isEmpty(memberInfo.getContactName()));

            contactPhoneTitle.setEnabled(TextUtils.isEmpty(memberInfo.getContactPhone()));
            contactPhoneTag.setVisibility(TextUtils.isEmpty(memberInfo.getContactPhone()) ? View.GONE : View.VISIBLE);
            contactPhoneEdit.setText(memberInfo.getContactPhone());
            contactPhoneEdit.setEnabled(TextUtils.isEmpty(memberInfo.getContactPhone()));

            // Partners are copied into the adapter's own type, keeping name, sex and birthday, and
            // handed to the partner dialog.
            List<PartnerAdapter.Partner> partners = new ArrayList<>();
            for (MemberInfo.Partner partner : info.getPartners()) {
                PartnerAdapter.Partner adapterPartner = new PartnerAdapter.Partner(
                        partner.getName(),
                        partner.getSex(),
                        partner.getBirthday()
                );
                partners.add(adapterPartner);
            }
            partnerDialog.setPartners(partners);
            // The partner link is hidden when the member has no partners, so partnerDialog opens
            // only while the list is non-empty.
            partnerText.setVisibility(partners.isEmpty() ? View.GONE : View.VISIBLE);
        }
        ((MainActivity) getActivity()).hideLoading();

    }

    /**
     * Listens on the shared EventBus, and the payload must be an EventMessage for the cast. Code
     * 500 reloads constraints and member info; any other code is only logged.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            EventMessage eventMessage = (EventMessage) data;
            Log.i("EditMemberInfoFragment", "mData---->>" + eventMessage.getCode());
            switch (eventMessage.getCode()){
                case 500:
                    loadMemberInfo();
                    break;
            }
        }
    };


    /**
     * Removing the observer here pairs with adding it in onResume, so reloads from the event bus
     * only happen while this screen is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(dataObserver);
        // The showLoading here is matched by the hideLoading at the end of applyMemberInfo, which
        // each branch of loadMemberInfo reaches once its callback runs.
        if(!NET_TAG){
            ((MainActivity) getActivity()).showLoading();
            loadMemberInfo();
        }
    }

    /**
     * Every field is checked, even after a failure, so all error labels are updated in one pass;
     * the toast only shows the first problem. Without memberConstraints, no field counts as
     * required.
     */
    public boolean validateInput() {
        // Each label is hidden before its checks, so an error from an earlier attempt disappears
        // once that field is corrected.
        nameError.setVisibility(View.GONE);
        // the first problem found is shown as a toast
        String firstProblemField = null;
        // An empty required field puts the field's hint into the toast text, while a format
        // problem puts in a generic message.
        if (memberConstraints != null && memberConstraints.isNameRequired()
                && TextUtils.isEmpty(nameEdit.getText().toString())) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = nameEdit.getHint().toString();
            }
            nameError.setVisibility(View.VISIBLE);
            nameError.setText(getString(R.string.message_input_error_empty));
        }
        // Both name checks write to the same label, so when both hit, the format message replaces
        // the empty message.
        if (inputValidator.validate(nameEdit.getText().toString(), InputValidator.PasswordRule.OVER_32Bytes)) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = getString(R.string.message_input_error_format);
            }
            nameError.setVisibility(View.VISIBLE);
            nameError.setText(getString(R.string.message_input_error_input));
        }

        sexError.setVisibility(View.GONE);
        // The sex row has only the emptiness check; its text comes from applyMemberInfo or
        // showSexDialog.
        if (memberConstraints != null && memberConstraints.isSexRequired()
                && TextUtils.isEmpty(sexEdit.getText().toString())) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = sexEdit.getHint().toString();
            }
            sexError.setVisibility(View.VISIBLE);
            sexError.setText(getString(R.string.message_input_error_empty));
        }

        birthdayError.setVisibility(View.GONE);
        if (memberConstraints != null && memberConstraints.isBirthdayRequired()
                && TextUtils.isEmpty(birthdayEdit.getText().toString())) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = birthdayEdit.getHint().toString();
            }
            birthdayError.setVisibility(View.VISIBLE);
            birthdayError.setText(getString(R.string.message_input_error_empty));
        }
        // The birthday format rule runs whether or not the birthday is required.
        if (!inputValidator.validate(birthdayEdit.getText().toString(), InputValidator.PasswordRule.BIRTHDAY)) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = getString(R.string.message_input_error_birthday);
            }
            birthdayError.setVisibility(View.VISIBLE);
            birthdayError.setText(getString(R.string.message_input_error_input));
        }

        emailError.setVisibility(View.GONE);
        if (memberConstraints != null && memberConstraints.isEmailRequired() && TextUtils.isEmpty(emailEdit.getText().toString())) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = emailEdit.getHint().toString();
            }
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_empty));
        }
        // The space check comes first and the email format check runs only when it passes, so one
        // email shows at most one format message.
        if (inputValidator.validate(emailEdit.getText().toString(), InputValidator.PasswordRule.SPACE)) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = getString(R.string.message_input_error_space);
            }
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_input));
        } else if (!inputValidator.validate(emailEdit.getText().toString(),InputValidator.PasswordRule.EMAIL)) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = getString(R.string.message_input_error_format);
            }
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_input));
        }

        addressError.setVisibility(View.GONE);
        // City and address share addressError and both fall under the address flag. With both
        // empty, the toast names the city hint because it is checked first, and the label shows
        // the empty message.
        if (memberConstraints != null && memberConstraints.isAddressRequired()) {
            if (TextUtils.isEmpty(cityEdit.getText().toString())) {
                if (TextUtils.isEmpty(firstProblemField)) {
                    firstProblemField = cityEdit.getHint().toString();
                }
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_empty));
            }
            if (TextUtils.isEmpty(addressEdit.getText().toString())) {
                if (TextUtils.isEmpty(firstProblemField)) {
                    firstProblemField = addressEdit.getHint().toString();
                }
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_empty));
            }
        }
        // The space rule covers the address text but not the city.
        if (inputValidator.validate(addressEdit.getText().toString(), InputValidator.PasswordRule.SPACE)) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = getString(R.string.message_input_error_space);
            }
            addressError.setVisibility(View.VISIBLE);
            addressError.setText(getString(R.string.message_input_error_input));
        }

        contactNameError.setVisibility(View.GONE);
        if (memberConstraints != null && memberConstraints.isContactNameRequired() && TextUtils.isEmpty(contactNameEdit.getText().toString())) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = contactNameEdit.getHint().toString();
            }
            contactNameError.setVisibility(View.VISIBLE);
            contactNameError.setText(getString(R.string.message_input_error_empty));
        }
        // For the contact name, the space rule is checked before the 32-byte rule, and at most one
        // of the two reports.
        if (inputValidator.validate(contactNameEdit.getText().toString(), InputValidator.PasswordRule.SPACE)) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = getString(R.string.message_input_error_space);
            }
            contactNameError.setVisibility(View.VISIBLE);
            contactNameError.setText(getString(R.string.message_input_error_input));
        } else if (inputValidator.validate(contactNameEdit.getText().toString(), InputValidator.PasswordRule.OVER_32Bytes)) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = getString(R.string.message_input_error_format);
            }
            contactNameError.setVisibility(View.VISIBLE);
            contactNameError.setText(getString(R.string.message_input_error_input));
        }

        contactPhoneError.setVisibility(View.GONE);
        if (memberConstraints != null && memberConstraints.isContactPhoneRequired() && TextUtils.isEmpty(contactPhoneEdit.getText().toString())) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = contactPhoneEdit.getHint().toString();
            }
            contactPhoneError.setVisibility(View.VISIBLE);
            contactPhoneError.setText(getString(R.string.message_input_error_empty));
        }
        // As with email, the phone format rule runs only when the space rule passes.
        if (inputValidator.validate(contactPhoneEdit.getText().toString(), InputValidator.PasswordRule.SPACE)) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = getString(R.string.message_input_error_space);
            }
            contactPhoneError.setVisibility(View.VISIBLE);
            contactPhoneError.setText(getString(R.string.message_input_error_input));
        } else if (!inputValidator.validate(contactPhoneEdit.getText().toString(), InputValidator.PasswordRule.PHONE)) {
            if (TextUtils.isEmpty(firstProblemField)) {
                firstProblemField = getString(R.string.message_input_error_format);
            }
            contactPhoneError.setVisibility(View.VISIBLE);
            contactPhoneError.setText(getString(R.string.message_input_error_input));
        }

        hideKeyboard();
        // A null first problem means every check passed. Only the first problem in check order is
        // toasted, even when several labels are showing.
        if (!TextUtils.isEmpty(firstProblemField)) {
            Toast.makeText(getContext(), firstProblemField, Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Online, the two requests run one after the other, and each failure falls back to the cache
     * keys "UserInfoConstraints" and "infoMember". Gson returns null for a null cached string, and
     * both apply methods ignore null, so with nothing cached the form keeps its current contents.
     */
    public void loadMemberInfo() {
        // Without a connection neither request is made and both values come from the cache.
        if (NetworkUtils.checkConnection(getContext(),0)){
            MemberCommand memberCommand = new MemberCommand(getContext()) {

                @Override
                public void onRequestFailed() {
                    // A failed constraints request means the member info request is never made, so
                    // both values are restored from cache here.
                    String string = CacheUtils.read(getContext(),"UserInfoConstraints");
                    Gson gson = new Gson();
                    TypeToken<FormFieldsResponse> token = new TypeToken<FormFieldsResponse>() {};
                    FormFieldsResponse constraints = gson.fromJson(string, token.getType());
                    applyConstraints(constraints);
                    String infoString = CacheUtils.read(getContext(),"infoMember");
                    MemberInfo cachedInfo = gson.fromJson(infoString, new TypeToken<MemberInfo>() {}.getType());
                    applyMemberInfo(cachedInfo);
                }

                @Override
                public void onDataReceived(Object data) {
                    // Constraints are applied before the member info request goes out, so hints
                    // and memberConstraints are set by the time the fields are filled.
                    applyConstraints((FormFieldsResponse) data);

                    // The member info request is nested inside the constraints success callback to
                    // keep that order; if the constraints request fails, only the cached member
                    // info is used.
                    MemberCommand memberCommand = new MemberCommand(getContext()) {

                        @Override
                        public void onRequestFailed() {
                            // When only the member info request fails, the fresh constraints stay
                            // applied and just the member info comes from cache.
                            String string = CacheUtils.read(getContext(),"infoMember");
                            Gson gson = new Gson();
                            TypeToken<MemberInfo> token = new TypeToken<MemberInfo>() {};
                            MemberInfo memberInfo = gson.fromJson(string, token.getType());
                            applyMemberInfo(memberInfo);
                        }

                        @Override
                        public void onDataReceived(Object data) {
                            applyMemberInfo((MemberInfo) data);
                        }

                        // Left empty so this command adds no indicator of its own; the one shown
                        // in onResume stays until applyMemberInfo hides it.
                        @Override
                        public void showLoading() {}
                    };
                    memberCommand.fetchMemberInfo();
                }

                // Left empty for the same reason as the inner command's showLoading.
                @Override
                public void showLoading() {

                }
            };
            // Starts the chain; fetchMemberInfo is called only from the success callback above.
            memberCommand.fetchUserConstraints();
        }else {
            // The offline branch matches the constraints failure callback and reads both cached
            // values.
            String infoString = CacheUtils.read(getContext(),"UserInfoConstraints");
            Gson gsonConstraints = new Gson();
            TypeToken<FormFieldsResponse> constraintsToken = new TypeToken<FormFieldsResponse>() {};
            FormFieldsResponse formFieldsResponse = gsonConstraints.fromJson(infoString, constraintsToken.getType());
            applyConstraints(formFieldsResponse);
            String infoStrings = CacheUtils.read(getContext(),"infoMember");
            Gson gson = new Gson();
            TypeToken<MemberInfo> token = new TypeToken<MemberInfo>() {};
            MemberInfo memberInfo = gson.fromJson(infoStrings, token.getType());
            applyMemberInfo(memberInfo);
        }
    }

    /**
     * Opens on today's date each time, not on the date already in the field.
     */
    public void showBirthdayPicker() {
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getContext(),
                R.style.DefaultDatePickerDialogStyle,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based like Calendar's, so the values go
                        // straight into calendar.set; month 4, for example, is May.
                        calendar.set(year, month, dayOfMonth);
                        // The text format comes from DateUtils.DATE_FORMAT; saveMemberInfo later
                        // turns any '/' in it into '-'.
                        birthdayEdit.setText(DateUtils.format(calendar.getTime(), DateUtils.DATE_FORMAT));
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        );
        dialog.show();
    }

    /**
     * The anchor view is disabled while the dialog is open so a double tap cannot stack dialogs.
     * Without loaded member info, the screen closes without a warning.
     */
    public void confirmCancel(final View anchorView) {
        anchorView.setEnabled(false);
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile_Close);
        if (memberInfo == null) {
            anchorView.setEnabled(true);
            getActivity().onBackPressed();
            return;
        }

        // A missing saved name counts as a change by itself, so a member without a name always
        // gets the warning. Null saved values are compared as "", so an untouched empty email
        // field matches a null saved email. Sex is compared through the tag's numeric code.
        if (TextUtils.isEmpty(memberInfo.getName()) || !nameEdit.getText().toString().equals(memberInfo.getName())
                || !((int) sexEdit.getTag() == memberInfo.getSex())
                || !birthdayEdit.getText().toString().equals(
                TextUtils.isEmpty(memberInfo.getBirthday()) ? "" : memberInfo.getBirthday())
                || !emailEdit.getText().toString().equals(
                TextUtils.isEmpty(memberInfo.getEmail()) ? "" : memberInfo.getEmail())
                || !cityEdit.getText().toString().equals(
                TextUtils.isEmpty(memberInfo.getCity()) ? "" : memberInfo.getCity())
                || !addressEdit.getText().toString().equals(
                TextUtils.isEmpty(memberInfo.getAddress()) ? "" : memberInfo.getAddress())
                || !contactNameEdit.getText().toString().equals(
                TextUtils.isEmpty(memberInfo.getContactName()) ? "" : memberInfo.getContactName())
                || !contactPhoneEdit.getText().toString().equals(
                TextUtils.isEmpty(memberInfo.getContactPhone()) ? "" : memberInfo.getContactPhone())
                ) {
            String message;
            // The message for a profile without a name differs from the one for an edited existing
            // profile.
            if (TextUtils.isEmpty(memberInfo.getName())) {
                message = getString(R.string.fragment_my_dialog_context_02);
            } else {
                message = getString(R.string.fragment_my_dialog_context_04);
            }
            final WarnDialogFragment dialog = new WarnDialogFragment();
            dialog.setAnchorView(anchorView);
            dialog.setContent(message);
            // Confirming discards the edits: it closes the dialog, re-enables the icon and leaves
            // the screen.
            DialogButton dialogButton = new DialogButton(getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    anchorView.setEnabled(true);
                    getActivity().onBackPressed();
                }
            });
            // Both buttons use the theme color parsed from AppConfig.themeColor.
            dialogButton.setTextColor(Color.parseColor(AppConfig.themeColor));
            dialog.putButton("CONFIRM", dialogButton);
            DialogButton cancelButton = new DialogButton(getString(R.string.default_text_cancel));
            cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
            dialog.putButton("CANCEL", cancelButton);
            dialog.show(getChildFragmentManager(), "EditMemberInfoFragment");
        } else {
            // Nothing differs, so the icon is re-enabled and the screen closes directly.
            anchorView.setEnabled(true);
            getActivity().onBackPressed();
        }
    }

    /**
     * The save view is disabled from the tap until validation fails or the request reports back,
     * so repeated taps do not start a second save while one is under way.
     */
    public void saveMemberInfo(final View anchorView) {
        anchorView.setEnabled(false);
        AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile_Save);

        if (!validateInput()) {
            anchorView.setEnabled(true);
            return;
        }
        // The request is built here, so a pending confirmation sends the values as they were at
        // the tap. Sex is derived from the label: the sex_miss label gives 0, the sex_mr label 1,
        // and anything else, including empty, -1. Any '/' in the birthday becomes '-', so
        // "1990/05/03" is sent as "1990-05-03".
        final RegisterRequest request = new RegisterRequest(
                nameEdit.getText().toString(),
                sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_miss))
                        ? 0 : sexEdit.getText().toString().equals(
                        getString(R.string.fragment_my_edit_sex_mr)) ? 1 : -1,
                birthdayEdit.getText().toString().replace("/","-"),
                emailEdit.getText().toString(),
                cityEdit.getText().toString(),
                addressEdit.getText().toString(),
                contactNameEdit.getText().toString(),
                contactPhoneEdit.getText().toString()
        );
        // During the request the view stays disabled and the activity's indicator is shown.
        // Success hides it and leaves the screen, while failure only hides it and re-enables the
        // view.
        final MemberCommand memberCommand = new MemberCommand(getContext()) {

            @Override
            public void onRequestFailed() {
                anchorView.setEnabled(true);

                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onDataReceived(Object data) {
                anchorView.setEnabled(true);
                ((MainActivity) getActivity()).hideLoading();
                getActivity().onBackPressed();
            }

            @Override
            public void showLoading() {
                anchorView.setEnabled(false);

                ((MainActivity) getActivity()).showLoading();
            }
        };
        // A profile with no saved name, or none loaded at all, is treated as a first-time setup,
        // and the save goes out only after the confirm button in a warning dialog.
        if (memberInfo == null || TextUtils.isEmpty(memberInfo.getName())) {
            final WarnDialogFragment dialog = new WarnDialogFragment();
            dialog.setAnchorView(anchorView);
            dialog.setContent(getString(R.string.fragment_my_dialog_context_01));
            DialogButton dialogButton = new DialogButton(getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    memberCommand.saveMemberInfo(request);
                }
            });
            dialogButton.setTextColor(Color.parseColor(AppConfig.themeColor));
            dialog.putButton("CONFIRM", dialogButton);
            DialogButton cancelButton = new DialogButton(getString(R.string.default_text_cancel));
            cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
            dialog.putButton("CANCEL", cancelButton);

            dialog.show(getChildFragmentManager(), "EditMemberInfoFragment");
        } else {
            // An existing named profile is saved without a prompt.
            memberCommand.saveMemberInfo(request);
        }
    }

    public void showSexDialog() {
        final String[] items = getContext().getResources().getStringArray(R.array.fragment_my_edit_sexs);
        // The pre-checked entry comes from the current label: 0 for the sex_miss label, 1 for
        // sex_mr, and -1, which AlertDialog treats as nothing checked, for anything else.
        int preChooseIndex = sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_miss))
                ? 0 : sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_mr)) ? 1 : -1;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.fragment_my_edit_please_choose_sex));
        builder.setSingleChoiceItems(items, preChooseIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String sex = items[which];
                sexEdit.setText(sex);
                // The tag takes the list index, and confirmCancel compares it with the saved sex
                // code, so entries 0 and 1 of the array must match codes 0 and 1.
                sexEdit.setTag(which);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Binds the host activity's no-network cancel button to its retryNetworkRequest; the context
     * must be a MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) context).retryNetworkRequest();
            }
        });
    }

    // the back key acts like the cancel icon
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Only ACTION_UP is handled, so one back press triggers one cancel and not one per key
            // event. Returning true consumes the press so it goes no further.
            if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                hideKeyboard();
                cancelIcon.performClick();
                return true;
            }
            return false;
        }
    };

    /**
     * Routes clicks by view id. nameEdit also uses this listener but has no case, so a tap on the
     * name field does nothing here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    confirmCancel(v);
                    break;
                case R.id.editText_birthday:
                    showBirthdayPicker();
                    break;
                case R.id.editText_city:
                    // Focus moves to the city field before its picker opens.
                    v.requestFocus();
                    cityPicker.show(getChildFragmentManager(), "EditMemberInfoFragment");
                    break;
                case R.id.btn_change_password:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile_ChangePassword);
                    // After a completed password change the session data is cleared, this screen
                    // closes and the MY tab is selected; cancelling the dialog does nothing.
                    ChangePasswordDialog dialog = new ChangePasswordDialog();
                    dialog.setCompletionListener(new CompletionListener() {
                        @Override
                        public void onComplete(String account, String password) {
                            ((MainActivity) getActivity()).clearSessionData(false);
                            getActivity().onBackPressed();

                            ((MainActivity) getActivity())
                                    .selectTab(MainActivity.MainTab.MY, false);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    dialog.show(getChildFragmentManager(), "EditMemberInfoFragment");
                    break;
                case R.id.txt_member_save:
                    saveMemberInfo(v);
                    break;
                case R.id.txt_member_partner:
                    AnalyticsManager.getInstance().getTracker().track(AnalyticsEvent.UserProfile_CheckPartner);

                    // Shows the partner list given to partnerDialog in applyMemberInfo.
                    partnerDialog.show(getChildFragmentManager(), "EditMemberInfoFragment");
                    break;
                case R.id.editText_sex:
                    showSexDialog();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_member_info, container, false);

        // The theme color is parsed once and reused for the cancel icon tint, the save text and
        // the password button.
        int themeColor = Color.parseColor(AppConfig.themeColor);
        cancelIcon = (ImageView) view.findViewById(R.id.img_cancel);
        cancelIcon.setOnClickListener(clickListener);
        ViewUtils.tint(cancelIcon, themeColor);

        memberImage = (SimpleDraweeView) view.findViewById(R.id.imageView_member);

        TextView textView = (TextView) view.findViewById(R.id.txt_member_save);
        textView.setOnClickListener(clickListener);
        // The save text color is a state list built from the disabled text color and the theme
        // color.
        textView.setTextColor(DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_textView_disable), themeColor, themeColor, themeColor, themeColor
        ));

        accountText = (TextView) view.findViewById(R.id.textView_account_content);

        changePasswordButton = (Button) view.findViewById(R.id.btn_change_password);
        changePasswordButton.setOnClickListener(clickListener);
        changePasswordButton.setTextColor(DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable), themeColor, themeColor, themeColor, themeColor
        ));
        // The password button gets a rounded border in the theme color over the disabled
        // background color.
        ViewUtils.setBackground(changePasswordButton, DrawableUtils.createRoundedBorder(
                10,
                2,
                themeColor,
                getContext().getResources().getColor(R.color.color_disable_background)
        ));

        nameTitle = (TextView) view.findViewById(R.id.textView_name_title);
        nameTag = (TextView) view.findViewById(R.id.textView_name_tag);
        nameError = (TextView) view.findViewById(R.id.textView_name_error);
        nameEdit = (EditText) view.findViewById(R.id.editText_name);
        // Name, sex, birthday and city get the click listener, and all eight edit boxes get
        // keyListener, so the back key in any of them acts like the cancel icon.
        nameEdit.setOnClickListener(clickListener);
        nameEdit.setOnKeyListener(keyListener);

        sexTitle = (TextView) view.findViewById(R.id.textView_sex_title);
        sexTag = (TextView) view.findViewById(R.id.textView_sex_tag);
        sexError = (TextView) view.findViewById(R.id.textView_sex_error);
        sexEdit = (EditText) view.findViewById(R.id.editText_sex);
        sexEdit.setOnClickListener(clickListener);
        sexEdit.setOnKeyListener(keyListener);

        birthdayTitle = (TextView) view.findViewById(R.id.textView_birthday_title);
        birthdayTag = (TextView) view.findViewById(R.id.textView_birthday_tag);
        birthdayError = (TextView) view.findViewById(R.id.textView_birthday_error);
        birthdayEdit = (EditText) view.findViewById(R.id.editText_birthday);
        birthdayEdit.setOnClickListener(clickListener);
        birthdayEdit.setOnKeyListener(keyListener);

        emailError = (TextView) view.findViewById(R.id.textView_email_error);
        emailEdit = (EditText) view.findViewById(R.id.editText_email);
        emailEdit.setOnKeyListener(keyListener);

        addressError = (TextView) view.findViewById(R.id.textView_address_error);
        cityEdit = (EditText) view.findViewById(R.id.editText_city);
        cityEdit.setOnClickListener(clickListener);
        cityEdit.setOnKeyListener(keyListener);
        addressEdit = (EditText) view.findViewById(R.id.editText_address);
        addressEdit.setOnKeyListener(keyListener);

        contactNameTitle = (TextView) view.findViewById(R.id.textView_contact_name_title);
        contactNameTag = (TextView) view.findViewById(R.id.textView_contact_name_tag);
        contactNameError = (TextView) view.findViewById(R.id.textView_contact_name_error);
        contactNameEdit = (EditText) view.findViewById(R.id.editText_contact_name);
        contactNameEdit.setOnKeyListener(keyListener);

        contactPhoneTitle = (TextView) view.findViewById(R.id.textView_contact_phone_title);
        contactPhoneTag = (TextView) view.findViewById(R.id.textView_contact_phone_tag);
        contactPhoneError = (TextView) view.findViewById(R.id.textView_contact_phone_error);
        contactPhoneEdit = (EditText) view.findViewById(R.id.editText_contact_phone);
        contactPhoneEdit.setOnKeyListener(keyListener);


        // Without a stored session ID the screen closes right away, though the views are still
        // looked up and the view is returned.
        String session = (String) PrefsUtil.get(getContext(),"sessionId","string");
        if (session == null){
            getActivity().onBackPressed();
        }else {
            initCityList();
        }
        // Stays visible until applyMemberInfo finds the member has no partners.
        partnerText = (TextView) view.findViewById(R.id.txt_member_partner);
        partnerText.setOnClickListener(clickListener);

        // This runs after the hints from the layout are set, but applyConstraints later changes
        // the city hint, so it rebuilds the list after that.
        initCityList();
        return view;
    }
}
