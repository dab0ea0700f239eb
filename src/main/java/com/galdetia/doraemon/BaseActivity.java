/*
 * Base activity that other screens extend, as CheckStaffCode does, to share a few behaviours. It
 * pins the font scale to the default. It routes permission results for request codes 1001 to 1003
 * to PermissionManager's requester. It restarts from the launch activity when the stored language
 * differs from the device locale, and also whenever saved state is restored. The language check
 * runs in onResumeFragments, after fragments resume, and reads the "LANGUAGE" preference through
 * PrefsUtil.
 */
package com.galdetia.doraemon;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bookfast.fitness.theyogashala.R;
import com.galdetia.doraemon.calendar.PrefsUtil;
import com.galdetia.doraemon.permission.PermissionManager;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

	/**
	 * True only when a value is stored under "LANGUAGE" and it differs from the device default
	 * language code; e.g. stored "zh" on an "en" device gives true, and a null stored value gives
	 * false.
	 */
	public boolean isLanguageChanged() {
		String prvLang = PrefsUtil.get(this, "LANGUAGE", "string");
		if(prvLang!=null && !prvLang.equals(Locale.getDefault().getLanguage())){
			return true;
		}
		return false;
	}

	/**
	 * Every resource lookup passes through here; when the font scale is not 1, a configuration
	 * reset with setToDefaults is applied, so text ignores the system font-size setting.
	 * setToDefaults resets every field of that configuration, not only fontScale.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		if (config.fontScale != 1){ //非默认值
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();//设置默认
			res.updateConfiguration(newConfig,res.getDisplayMetrics());
		}
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String[] tempstr = ((String) msg.obj).split(",");
				int msgtype = Integer.parseInt(tempstr[0]);
				String title = tempstr[1].toString();
				String msgstr = tempstr[2].toString();
				 
				msg.what = msgtype;
				switch (msg.what) {
				case 1:
					
					 
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getApplicationContext());
					builder.setTitle(title);

					builder.setMessage(msgstr);
					 builder.setCancelable(false);
					builder.setPositiveButton(
							getApplicationContext().getResources()
									.getString(
											R.string.custom_dialog_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									return;
								}
							});

					builder.show();
				 
					break;
				 
				default:
					break;

				}

			}
		};

	}


	/**
	 * Codes 1001, 1002 and 1003 go to the requester of PermissionManager, which MainApplication
	 * initialises for each created activity; any other code falls through to the AppCompat
	 * handling.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 1001:
			case 1002:
			case 1003:
				PermissionManager.getInstance().getRequester().onRequestPermissionsResult(permissions, grantResults);
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Instead of rebuilding this screen from saved state, the launch activity is started with
	 * FLAG_ACTIVITY_CLEAR_TOP and the current process is killed, so the screen stack starts again
	 * from the launch activity.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d("BaseActivity", "Run onRestoreInstanceState");
		PackageManager pm = this.getPackageManager();
		Intent intent = pm.getLaunchIntentForPackage(getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Process.killProcess(Process.myPid());
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Checked on every resume; when isLanguageChanged is true the launch activity is started again
	 * with FLAG_ACTIVITY_CLEAR_TOP, clearing activities above it in the task.
	 */
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		if(isLanguageChanged()){
			PackageManager pm = this.getPackageManager();
			Intent intent = pm.getLaunchIntentForPackage(getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

}
