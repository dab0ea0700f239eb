/*
 * Collects a password and a set of member details during account registration, checks them
 * locally, then passes them on after a server check. onCreateView binds the views, styles the
 * gender buttons, privacy checkbox and complete button with AppConfig.themeColor, and asks
 * MemberCommand.fetchUserConstraints which detail sections to show. The shared clickListener2
 * routes taps: the birthday and city fields open pickers, the privacy label opens the policy
 * dialog, and the complete button runs validateForm, builds a MemberInfoRequest and calls
 * checkUserInfo. The parent RegisterAccountDialogFragment receives the password and request only
 * when that check succeeds.
 */
package com.galdetia.doraemon.register.account;

import android.app.DatePickerDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.MemberInfoRequest;
import com.galdetia.doraemon.data.response.FormFieldsResponse;
import com.galdetia.doraemon.dialog.calendar.TextPickerFragment;
import com.galdetia.doraemon.ui.privacy.PrivacyPolicyFragment;
import com.galdetia.doraemon.member.edit.InputValidator;
import com.galdetia.doraemon.member.edit.MemberCommand;
import com.galdetia.doraemon.ui.step.StepFragment;
import com.galdetia.doraemon.registration.step.PasswordStepFragment;
import com.galdetia.doraemon.calendar.DateUtils;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 註冊步驟，密碼設定
 */
public class PasswordRegisterStepFragment extends PasswordStepFragment
{
    /**
     * Each detail section has a layout whose visibility decides whether validateForm checks it, an
     * input, and an error view that validateForm shows or hides. validateForm's final result is
     * read back from those visibilities.
     */
    private EditText passwordInput2;
    private TextView passwordErrorView;

    private ConstraintLayout nameLayout;
    private EditText nameInput;
    private TextView nameErrorView;

    private ConstraintLayout genderLayout;
    private RadioGroup genderGroup;

    private ConstraintLayout birthdayLayout;
    private EditText birthdayInput;
    private TextView birthdayErrorView;

    private ConstraintLayout emailLayout;
    private EditText emailInput;
    private TextView emailErrorView;

    private ConstraintLayout addressLayout;
    private EditText cityInput;
    private EditText addressInput;
    private TextView addressErrorView;

    private ConstraintLayout contactNameLayout;
    private EditText contactNameInput;
    private TextView contactNameErrorView;

    private ConstraintLayout contactPhoneLayout;
    private EditText contactPhoneInput;
    private TextView contactPhoneErrorView;

    private Button completeButton2;
    private CheckBox privacyCheckBox2;

    /**
     * One validator serves every field, not just the password. Each call passes the PasswordRule
     * to test, such as SPACE, SYMBOL, EMAIL or PHONE.
     */
    private InputValidator passwordValidator = new InputValidator();

    /**
     * One listener is shared by the complete button, the city and birthday fields and the privacy
     * label, and it switches on the tapped view's id. Fields other than these are not wired to it,
     * so they fall through to the default case only if they are added later.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener()
    {
        // Created once with the listener, so every tap on the privacy label shows this same dialog
        // instance again.
        private PrivacyPolicyFragment privacyPolicy = new PrivacyPolicyFragment();

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_step_complete:
                    startPostponedEnterTransition();
                    // The button is disabled before validation so repeated taps cannot start a
                    // second check. Every exit path turns it back on: a failed validateForm, a
                    // server success and a server failure.
                    v.setEnabled(false);
                    if (!validateForm())
                    {
                        v.setEnabled(true);
                        return;
                    }

                    // Gender is coded from the checked radio button: rbtn_miss gives 0, rbtn_mr
                    // gives 1, and nothing checked gives -1. The birthday has each slash turned
                    // into a dash, so a value such as 1990/05/12 is sent as 1990-05-12. The
                    // password is not part of this request; it travels separately to the parent.
                    final MemberInfoRequest registerRequest = new MemberInfoRequest(
                            nameInput.getText().toString(),
                            genderGroup.getCheckedRadioButtonId() == R.id.rbtn_miss ? 0 : genderGroup.getCheckedRadioButtonId() == R.id.rbtn_mr ? 1 : -1,
                            birthdayInput.getText().toString().replace("/", "-"),
                            emailInput.getText().toString(),
                            cityInput.getText().toString(),
                            addressInput.getText().toString(),
                            contactNameInput.getText().toString(),
                            contactPhoneInput.getText().toString()
                    );

                    // The server checks the user info before anything is handed on. The parent is
                    // cast to RegisterAccountDialogFragment, so this fragment must be hosted by
                    // one or the success path throws ClassCastException.
                    new MemberCommand(getContext())
                    {
                        @Override
                        public void onDataReceived(Object object)
                        {
                            v.setEnabled(true);
                            ((RegisterAccountDialogFragment) PasswordRegisterStepFragment.this.getParentFragment()).onResultReceived(v, passwordInput2.getText().toString(), registerRequest);
                        }

                        @Override
                        public void onRequestFailed()
                        {
                            v.setEnabled(true);
                        }

                        @Override
                        public void showLoading()
                        {
                            // MemberCommand calls this when loading starts, which keeps the button
                            // disabled while the request is in flight.
                            v.setEnabled(false);
                        }
                    }.checkUserInfo(registerRequest);

                    break;
                case R.id.editText_city:
                    // Index 0 of the picker list is the field's own hint text, followed by a fixed
                    // list of city and county names. The picker always opens on index 0, not on
                    // the current value.
                    v.requestFocus();

                    List<String> list = new ArrayList<>();
                    list.add(cityInput.getHint().toString());
                    list.add("臺北市");
                    list.add("基隆市");
                    list.add("新北市");
                    list.add("宜蘭縣");
                    list.add("新竹市");
                    list.add("新竹縣");
                    list.add("桃園市");
                    list.add("苗栗縣");
                    list.add("臺中市");
                    list.add("彰化縣");
                    list.add("南投縣");
                    list.add("嘉義市");
                    list.add("嘉義縣");
                    list.add("雲林縣");
                    list.add("臺南市");
                    list.add("高雄市");
                    list.add("屏東縣");
                    list.add("花蓮縣");
                    list.add("臺東縣");
                    list.add("澎湖縣");
                    list.add("金門縣");
                    list.add("連江縣");
                    String[] cityList = list.toArray(new String[list.size()]);

                    TextPickerFragment picker = new TextPickerFragment();

                    picker.setValues(cityList);
                    picker.setSelectedIndex(0);
                    picker.setListener(new TextPickerFragment.OnTextSelectedListener()
                    {
                        @Override
                        public void onSelected(int selectedIndex, String selected)
                        {
                            cityInput.setText(selected);
                            // Picking the hint entry leaves the field empty, so the hint shows
                            // again and validation treats the city as not chosen.
                            if (cityInput.getHint().toString().equals(selected))
                            {
                                cityInput.getText().clear();
                            }
                        }
                    });

                    // The picker is shown in the child fragment manager, so it is tied to this
                    // fragment's lifecycle.
                    picker.show(getChildFragmentManager(), "RegisterPasswordStepFragment");
                    break;
                case R.id.editText_birthday:
                    showBirthdayPicker(v);
                    break;
                case R.id.textview_step_privacy:
                    privacyPolicy.setAnchorView(v);
                    privacyPolicy.show(getChildFragmentManager(), "PrivacyDialogFragment");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Checks the password and every visible detail section in form order. Each failing field shows
     * its error view, but only the first failure sets toastText, so the toast names the earliest
     * problem while later fields still get their own markers. The method returns false whenever a
     * toast is shown; otherwise it returns true only if no error view is visible, the gender group
     * is not flagged and the privacy box is checked.
     */
    public boolean validateForm()
    {
        // 確認欄位不為空
        passwordErrorView.setVisibility(View.GONE);
        int pwdLength = passwordInput2.getText().length();
        String toastText = null;

        // Passwords of fewer than 8 characters fail. Empty input gets the empty message; for
        // example, "abc1234" (7 characters) gets the length toast and the input-error text.
        if (pwdLength < 8)
        {
            if (TextUtils.isEmpty(passwordInput2.getText().toString()))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = passwordErrorView.getText().toString();
                }
                passwordErrorView.setVisibility(View.VISIBLE);
                passwordErrorView.setText(getString(R.string.message_input_error_empty));
            }
            else
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_length);
                }
                passwordErrorView.setVisibility(View.VISIBLE);
                passwordErrorView.setText(getString(R.string.message_input_error_input));
            }
        }

        // Each section first hides its error view, so markers from an earlier attempt are cleared.
        // Hidden sections are then skipped entirely. For the name, the checks run in order: empty,
        // contains a space, contains a symbol, over 32 bytes. Only the first that applies is
        // reported.
        nameErrorView.setVisibility(View.GONE);
        if (nameLayout.getVisibility() == View.VISIBLE)
        {
            if (TextUtils.isEmpty(nameInput.getText().toString()))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = nameErrorView.getText().toString();
                }
                nameErrorView.setVisibility(View.VISIBLE);
                nameErrorView.setText(getString(R.string.message_input_error_empty));
            }
            else if (passwordValidator.matches(nameInput.getText().toString(), InputValidator.PasswordRule.SPACE))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_space);
                }
                nameErrorView.setVisibility(View.VISIBLE);
                nameErrorView.setText(getString(R.string.message_input_error_input));
            }
            else if (passwordValidator.matches(nameInput.getText().toString(), InputValidator.PasswordRule.SYMBOL))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_symbol);
                }
                nameErrorView.setVisibility(View.VISIBLE);
                nameErrorView.setText(getString(R.string.message_input_error_input));
            }
            else if (passwordValidator.matches(nameInput.getText().toString(), InputValidator.PasswordRule.OVER_32Bytes))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_length);
                }
                nameErrorView.setVisibility(View.VISIBLE);
                nameErrorView.setText(getString(R.string.message_input_error_input));
            }
        }

        // Gender has no error text view. An unchecked group is flagged through its activated state
        // instead, which onCheckedChanged clears once a button is picked.
        genderGroup.setActivated(false);
        if (genderLayout.getVisibility() == View.VISIBLE)
        {
            if (genderGroup.getCheckedRadioButtonId() == -1)
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_format);
                }
                genderGroup.setActivated(true);
            }
        }

        // An empty birthday gets the empty message; otherwise the text must match the BIRTHDAY
        // rule, which is what the picker's DateUtils.DATE_FORMAT output is expected to satisfy.
        birthdayErrorView.setVisibility(View.GONE);
        if (birthdayLayout.getVisibility() == View.VISIBLE)
        {
            if (TextUtils.isEmpty(birthdayInput.getText().toString()))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = birthdayErrorView.getText().toString();
                }
                birthdayErrorView.setVisibility(View.VISIBLE);
                birthdayErrorView.setText(getString(R.string.message_input_error_empty));
            }
            else if (!passwordValidator.matches(birthdayInput.getText().toString(), InputValidator.PasswordRule.BIRTHDAY))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_birthday);
                }
                birthdayErrorView.setVisibility(View.VISIBLE);
                birthdayErrorView.setText(getString(R.string.message_input_error_input));
            }
        }

        // Email must be non-empty, must contain no space, and must then match the EMAIL rule. The
        // space check comes first, so a spaced address reports the space message rather than the
        // format message.
        emailErrorView.setVisibility(View.GONE);
        if (emailLayout.getVisibility() == View.VISIBLE)
        {
            if (TextUtils.isEmpty(emailInput.getText().toString()))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = emailErrorView.getText().toString();
                }
                emailErrorView.setVisibility(View.VISIBLE);
                emailErrorView.setText(getString(R.string.message_input_error_empty));
            }
            else if (passwordValidator.matches(emailInput.getText().toString(), InputValidator.PasswordRule.SPACE))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_space);
                }
                emailErrorView.setVisibility(View.VISIBLE);
                emailErrorView.setText(getString(R.string.message_input_error_input));
            }
            else if (!passwordValidator.matches(emailInput.getText().toString(), InputValidator.PasswordRule.EMAIL))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_format);
                }
                emailErrorView.setVisibility(View.VISIBLE);
                emailErrorView.setText(getString(R.string.message_input_error_input));
            }
        }

        // Only addressInput is tested here; the city picked through the picker does not feed into
        // this section's error.
        addressErrorView.setVisibility(View.GONE);
        if (addressLayout.getVisibility() == View.VISIBLE)
        {
            if (TextUtils.isEmpty(addressInput.getText().toString()))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = addressErrorView.getText().toString();
                }
                addressErrorView.setVisibility(View.VISIBLE);
                addressErrorView.setText(getString(R.string.message_input_error_empty));
            }
            else if (passwordValidator.matches(addressInput.getText().toString(), InputValidator.PasswordRule.SPACE))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_space);
                }
                addressErrorView.setVisibility(View.VISIBLE);
                addressErrorView.setText(getString(R.string.message_input_error_input));
            }
            else if (passwordValidator.matches(addressInput.getText().toString(), InputValidator.PasswordRule.SYMBOL))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_symbol);
                }
                addressErrorView.setVisibility(View.VISIBLE);
                addressErrorView.setText(getString(R.string.message_input_error_input));
            }
        }

        // Contact name uses the same four checks as the name section: empty, space, symbol, over
        // 32 bytes.
        contactNameErrorView.setVisibility(View.GONE);
        if (contactNameLayout.getVisibility() == View.VISIBLE)
        {
            if (TextUtils.isEmpty(contactNameInput.getText().toString()))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = contactNameErrorView.getText().toString();
                }
                contactNameErrorView.setVisibility(View.VISIBLE);
                contactNameErrorView.setText(getString(R.string.message_input_error_empty));
            }
            else if (passwordValidator.matches(contactNameInput.getText().toString(), InputValidator.PasswordRule.SPACE))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_space);
                }
                contactNameErrorView.setVisibility(View.VISIBLE);
                contactNameErrorView.setText(getString(R.string.message_input_error_input));
            }
            else if (passwordValidator.matches(contactNameInput.getText().toString(), InputValidator.PasswordRule.SYMBOL))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_symbol);
                }
                contactNameErrorView.setVisibility(View.VISIBLE);
                contactNameErrorView.setText(getString(R.string.message_input_error_input));
            }
            else if (passwordValidator.matches(contactNameInput.getText().toString(), InputValidator.PasswordRule.OVER_32Bytes))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_length);
                }
                contactNameErrorView.setVisibility(View.VISIBLE);
                contactNameErrorView.setText(getString(R.string.message_input_error_input));
            }
        }

        // Contact phone must be non-empty and match the PHONE rule; no separate space or symbol
        // check is done.
        contactPhoneErrorView.setVisibility(View.GONE);
        if (contactPhoneLayout.getVisibility() == View.VISIBLE)
        {
            if (TextUtils.isEmpty(contactPhoneInput.getText().toString()))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = contactPhoneErrorView.getText().toString();
                }
                contactPhoneErrorView.setVisibility(View.VISIBLE);
                contactPhoneErrorView.setText(getString(R.string.message_input_error_empty));
            }
            else if (!passwordValidator.matches(contactPhoneInput.getText().toString(), InputValidator.PasswordRule.PHONE))
            {
                if (TextUtils.isEmpty(toastText))
                {
                    toastText = getString(R.string.message_input_error_format);
                }
                contactPhoneErrorView.setVisibility(View.VISIBLE);
                contactPhoneErrorView.setText(getString(R.string.message_input_error_input));
            }
        }

        // An unchecked privacy box is marked activated, which the tint list built in onCreateView
        // draws in the error color. Checking the box clears the mark again.
        privacyCheckBox2.setActivated(!privacyCheckBox2.isChecked());

        startPostponedEnterTransition();

        // With no toast text, the result falls through to the combined visibility check below.
        if (!TextUtils.isEmpty(toastText))
        {
            Toast.makeText(getContext(), toastText, Toast.LENGTH_SHORT).show();
            return false;
        }

        return passwordErrorView.getVisibility() != View.VISIBLE &&
                nameErrorView.getVisibility() != View.VISIBLE &&
                (genderGroup.getVisibility() != View.VISIBLE || !genderGroup.isActivated()) &&
                birthdayErrorView.getVisibility() != View.VISIBLE &&
                emailErrorView.getVisibility() != View.VISIBLE &&
                addressErrorView.getVisibility() != View.VISIBLE &&
                contactNameErrorView.getVisibility() != View.VISIBLE &&
                contactPhoneErrorView.getVisibility() != View.VISIBLE &&
                !privacyCheckBox2.isActivated();
    }

    /**
     * Opens a date dialog preset to today and writes the chosen date into birthdayInput using
     * DateUtils.DATE_FORMAT. The calendar is shared with the callback, so the selected year, month
     * and day overwrite it before formatting.
     */
    public void showBirthdayPicker(final View v)
    {
        // Keep the trigger disabled until the picker dialog is dismissed.
        v.setEnabled(false);
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(
                getContext(),
                R.style.DefaultDatePickerDialogStyle,
                new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        calendar.set(year, month, dayOfMonth);
                        birthdayInput.setText(DateUtils.format(calendar.getTime(), DateUtils.DATE_FORMAT));
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        )
        {
            // Overriding dismiss re-enables the trigger on every close path, whether a date was
            // set or the dialog was cancelled.
            @Override
            public void dismiss()
            {
                v.setEnabled(true);
                super.dismiss();
            }
        }.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Every getParentFragment cast below assumes this fragment is nested inside a
        // StepFragment. The key listeners come from that parent, so key handling in the text
        // fields is decided there.
        View view = inflater.inflate(R.layout.fragment_step_password_register, container, false);

        passwordInput2 = view.findViewById(R.id.edittext_password);
        // getParentFragment() is cast to StepFragment, so this fragment must be hosted by one.
        passwordInput2.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());

        passwordErrorView = view.findViewById(R.id.textView_password_error);

        nameLayout = view.findViewById(R.id.layoutName);

        nameInput = view.findViewById(R.id.editText_name);
        nameInput.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());

        nameErrorView = view.findViewById(R.id.textView_name_error);

        genderLayout = view.findViewById(R.id.layoutSex);

        genderGroup = view.findViewById(R.id.layoutGender);
        // The group's activated flag marks "no choice". It is set only when nothing is checked, so
        // any selection clears the error shown by validateForm.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                group.setActivated(group.getCheckedRadioButtonId() == -1);
            }
        });

        // Both gender buttons get identical text colors and backgrounds built from resource colors
        // and AppConfig.themeColor. Color.parseColor throws IllegalArgumentException if themeColor
        // cannot be parsed.
        RadioButton radioInput = view.findViewById(R.id.rbtn_mr);
        radioInput.setTextColor(DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_radiobutton_disable),
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_radiobutton_focus),
                getContext().getResources().getColor(R.color.color_radiobutton_content),
                getContext().getResources().getColor(R.color.color_radiobutton_content)
        ));
        ViewUtils.setBackground(radioInput, DrawableUtils.createRadioButtonBackground(
                10,
                2,
                getContext().getResources().getColor(R.color.color_enable_background),
                getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_FFD0021B)
        ));

        radioInput = view.findViewById(R.id.rbtn_miss);
        radioInput.setTextColor(DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_radiobutton_disable),
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_radiobutton_focus),
                getContext().getResources().getColor(R.color.color_radiobutton_content),
                getContext().getResources().getColor(R.color.color_radiobutton_content)
        ));
        ViewUtils.setBackground(radioInput, DrawableUtils.createRadioButtonBackground(
                10,
                2,
                getContext().getResources().getColor(R.color.color_enable_background),
                getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_FFD0021B)
        ));

        birthdayLayout = view.findViewById(R.id.layoutBirthday);

        birthdayInput = view.findViewById(R.id.editText_birthday);
        // The birthday field opens the date dialog on click instead of taking typed text.
        birthdayInput.setOnClickListener(clickListener2);

        birthdayErrorView = view.findViewById(R.id.textView_birthday_error);

        emailLayout = view.findViewById(R.id.layoutEmail);

        emailInput = view.findViewById(R.id.editText_email);
        emailInput.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());

        emailErrorView = view.findViewById(R.id.textView_email_error);

        addressLayout = view.findViewById(R.id.layoutAddress);

        cityInput = view.findViewById(R.id.editText_city);
        // The city field also acts as a button, opening the text picker.
        cityInput.setOnClickListener(clickListener2);

        addressInput = view.findViewById(R.id.editText_address);
        addressInput.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());

        addressErrorView = view.findViewById(R.id.textView_address_error);

        contactNameLayout = view.findViewById(R.id.layoutContactName);

        contactNameInput = view.findViewById(R.id.editText_contact_name);
        contactNameInput.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());

        contactNameErrorView = view.findViewById(R.id.textView_contact_name_error);

        contactPhoneLayout = view.findViewById(R.id.layoutContactPhone);

        contactPhoneInput = view.findViewById(R.id.editText_contact_phone);
        contactPhoneInput.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());

        contactPhoneErrorView = view.findViewById(R.id.textView_contact_phone_error);

        ((TextView) view.findViewById(R.id.textview_step_privacy)).setOnClickListener(clickListener2);

        privacyCheckBox2 = view.findViewById(R.id.chk_step_privacy);
        // This listener reads completeButton2, which is assigned further down. That works because
        // the listener runs only on later check changes, not on registration. The complete button
        // is enabled exactly while the box is checked, and any change clears the activated error
        // mark.
        privacyCheckBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                privacyCheckBox2.setActivated(false);
                completeButton2.setEnabled(isChecked);
            }
        });

        // ColorStateList uses the first row that matches, so the activated row comes before
        // checked. That lets the error color win when both states apply, and the empty row is the
        // default.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_activated},
                new int[]{android.R.attr.state_checked},
                new int[]{}
        };
        int[] checkBoxColors = new int[]{
                getContext().getResources().getColor(R.color.color_FFD0021B),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)
        };
        ColorStateList myList = new ColorStateList(states, checkBoxColors);
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(privacyCheckBox2, myList);

        // The complete button gets a disabled text color and a theme-colored background with a
        // separate disabled background, so its enabled state, driven by the privacy box, is
        // visible.
        completeButton2 = view.findViewById(R.id.btn_step_complete);
        completeButton2.setOnClickListener(clickListener2);
        completeButton2.setTextColor(DrawableUtils.createTextColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));
        ViewUtils.setBackground(completeButton2, DrawableUtils.createButtonBackground(
                10,
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_disable_background)
        ));

        // Asks the server which detail sections registration needs. Until the response arrives,
        // the sections keep the visibility given by the layout file. A failed request changes
        // nothing, and loading shows no indicator.
        new MemberCommand(getContext())
        {
            @Override
            public void onDataReceived(Object object)
            {
                FormFieldsResponse response = (FormFieldsResponse) object;

                // Each flag maps to VISIBLE or GONE. GONE sections are skipped by validateForm,
                // but their inputs are still read into the MemberInfoRequest.
                nameLayout.setVisibility(response.isNameEnabled() ? View.VISIBLE : View.GONE);
                genderLayout.setVisibility(response.isGenderEnabled() ? View.VISIBLE : View.GONE);
                birthdayLayout.setVisibility(response.isBirthdayEnabled() ? View.VISIBLE : View.GONE);
                emailLayout.setVisibility(response.isEmailEnabled() ? View.VISIBLE : View.GONE);
                addressLayout.setVisibility(response.isAddressEnabled() ? View.VISIBLE : View.GONE);
                contactNameLayout.setVisibility(response.isContactNameEnabled() ? View.VISIBLE : View.GONE);
                contactPhoneLayout.setVisibility(response.isContactPhoneEnabled() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestFailed()
            {
            }

            @Override
            public void showLoading()
            {
            }
        }.fetchUserConstraints();

        return view;
    }

}
