/*
 * Staff-code screen: a code saved under "NewPOSstaffID" is verified again automatically, otherwise
 * the user types one and submits it. checkStaffId posts the code to the CheckStaffID endpoint
 * through Retrofit; a body code of 0 saves the code and moves to MainActivity, while other results
 * log, clear the field and show the error text. hideContent and showContent toggle the scroll view
 * so the form stays hidden during automatic verification. The static appContext is set in onCreate
 * and used by initViews and the callbacks, so it must be assigned before either runs.
 */
package com.galdetia.doraemon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.DrawableUtils;
import com.galdetia.doraemon.calendar.Logger;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.calendar.ViewUtils;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.config.AppConfig;
import com.galdetia.doraemon.data.request.StaffIdRequest;
import com.galdetia.doraemon.data.response.staff.StaffIdResponse;
import com.galdetia.doraemon.network.retrofit.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckStaffCode extends BaseActivity {

	ScrollView scrollView;
	EditText codeInput;
	Button submitButton;
	TextView responseText;
	String staffCode = "";

	/**
	 * Static reference to the current instance, assigned in onCreate before initViews, which reads
	 * resources through it.
	 */
	static public Context appContext;

	/**
	 * Reads the code from the input box, not from a parameter, so callers fill codeInput first;
	 * the staffCode field keeps that value for the success callback to save. The request is
	 * asynchronous and the result arrives later in the callback.
	 */
	private void checkStaffId() {

		staffCode = codeInput.getText().toString();

		RetrofitClient.init();
		RetrofitClient.retrofit.create(API_command.class).CheckStaffID(
				new StaffIdRequest(staffCode)).enqueue(
				new Callback<StaffIdResponse>() {
					@Override
					public void onResponse(Call<StaffIdResponse> call,
										   Response<StaffIdResponse> response) {
						if (response.isSuccessful()) {
							// Code 0 means the code was accepted: it is persisted so the next
							// launch verifies it without input.
							if (response.body().getCode() == 0) {
								PrefsUtil.put(appContext, "NewPOSstaffID",
										staffCode,
										"string");
								gotoMain();
							} else {
								// Retrofit gives a null errorBody for a successful HTTP response,
								// so this branch runs for every rejected code.
								if (response.errorBody() == null) {
									Logger.log("CheckStaffCode",
											"[ "
													+ response.body()
													.getCode()
													+ " ] "
													+ response.body()
													.getError()
													.getMessage()
													.toString());
									
									showContent();
									codeInput.setText("");
									responseText
											.setVisibility(View.VISIBLE);
								}
							}

						} else {
							if (!response.isSuccessful()) {
								Logger.log("CheckStaffCode",
										"response false ....");
								showContent();
								codeInput.setText("");
								responseText.setVisibility(View.VISIBLE);
							}
						}
					}
					
					@Override
					public void onFailure(Call<StaffIdResponse> call, Throwable t) {
						// A network failure only restores the form; unlike the rejected cases, the
						// typed code is kept and the error text is not shown.
						Logger.log("CheckStaffCode",
								t.getMessage().toString());
						showContent();
					}

				});

	}

	private void initViews() {

		scrollView = (ScrollView) findViewById(R.id.my_scrollView);
		TextView title = (TextView) findViewById(R.id.txt_title);
		TextView subTitle = (TextView) findViewById(R.id.txt_subtitle);
		responseText = (TextView) findViewById(R.id.txt_response);
		ImageView imgLogo = (ImageView) findViewById(R.id.img_passwd);
		codeInput = (EditText) findViewById(R.id.edt_code);
		submitButton = (Button) findViewById(R.id.btn_chk);

		ViewUtils.setBackground(submitButton, DrawableUtils
				.createRoundedDrawable(10, Color
						.parseColor(AppConfig.themeColor), appContext.getResources().getColor(R.color.color_disable_background)));
		    
	}

	private void hideContent() {
		scrollView.setVisibility(View.INVISIBLE);

	}

	private void showContent() {
		scrollView.setVisibility(View.VISIBLE);

	}

	/**
	 * Starts MainActivity, finishes this screen and swaps the default transition for a fade.
	 */
	public void gotoMain() {
		Intent mainIntent = new Intent();
		mainIntent.setClass(CheckStaffCode.this, MainActivity.class);
		startActivity(mainIntent);
		finish();
		
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);

	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		{

			// MainActivity is launched before the layout is set; finish only marks this activity
			// to close, so the lines below still run and may start a verification request.
			gotoMain();
			setContentView(R.layout.check_staff_code);
			appContext = this;
			initViews();

			staffCode = PrefsUtil.get(appContext, "NewPOSstaffID",
					"string");

			// A stored code hides the form and verifies it silently; with no stored code the form
			// is shown with the error text hidden.
			if (staffCode != null) {
				hideContent();
				codeInput.setText(staffCode);
				checkStaffId();
			} else {
				responseText.setVisibility(View.INVISIBLE);
				showContent();
			}

			submitButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// An empty input only shows a toast; otherwise the previous error text is
					// hidden before the new request.
					if (codeInput.getText().toString().equals("")) {
						Toast.makeText(appContext,
								getString(R.string.message_input_error_verifycode),
								Toast.LENGTH_SHORT).show();

					} else {
						responseText.setVisibility(View.INVISIBLE);
						checkStaffId();

					}

				}
			});
		}

	}
}
