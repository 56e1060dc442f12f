/*
 * Lets the user change the server address. The screen shows the current PublicValue.ADDRESS;
 * saving stores the trimmed text in the config preferences and applies it at once. MyApplication
 * reads the same file and key at startup, so the address survives restarts.
 */
package com.garlevel.zslj;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;

/**
 * 服务器地址设置
 */
public class ConfigActivity extends Activity {
	/**
	 * FILE and ADDRESS are shared with MyApplication, which reads the saved address back at
	 * startup.
	 */
	public static final String FILE = "config";
	public static final String ADDRESS = "address";
	EditText address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		address = (EditText) findViewById(R.id.address);
		address.setText(PublicValue.ADDRESS);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String value = address.getText().toString().trim();
				// Blank input is rejected, so an empty address is never stored or applied.
				if (value.equals("")) {
					Toast.makeText(getApplicationContext(), "请输入服务器地址", Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferencesTools.saveValue(ConfigActivity.this, FILE, ADDRESS, value);
				PublicValue.ADDRESS = value;
				// Called after ADDRESS is set, the same order MyApplication uses at startup.
				PublicValue.ToTestModle();
				Toast.makeText(getApplicationContext(), "已保存", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}

	/**
	 * Public with a single View parameter so a layout can bind it as an onClick handler.
	 */
	public void goBack(View v) {
		finish();
	}
}
