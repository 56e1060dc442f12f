/*
 * Builds a dialog with an icon, a title and a text field, and returns it without showing it, so
 * the caller must call show(). A counter under the field shows how many characters are left under
 * maxNumber, or how many are over it. The counter and the submit button's enabled state are both
 * recomputed after every edit. Submit passes the current text to the callback and then cancels the
 * dialog.
 */
package com.garlevel.UI;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;

public class MyInputDialog {
	public static Dialog createInputDialog(Context context, String msg,
			int headLogo, final int maxNumber, final MyInputDailogCallBack cb) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.my_input_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		LinearLayout head = (LinearLayout) v.findViewById(R.id.head);
		// The header is PublicValue.WIDTH less 20 pixels wide, and its height wraps its content.
		LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(
				PublicValue.WIDTH - 20,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		head.setLayoutParams(LP);
		ImageView headLogo_iv = (ImageView) v.findViewById(R.id.head_logo);
		TextView headTitle = (TextView) v.findViewById(R.id.head_title);
		final EditText inputContent = (EditText) v
				.findViewById(R.id.input_content);
		final TextView haveNumber = (TextView) v.findViewById(R.id.have_number);
		final Button submitBtn=(Button) v.findViewById(R.id.submit_btn);
		// The field starts empty, so the first counter text is the full limit. The watcher runs
		// only after the first edit, and until then submit stays in whatever enabled state the
		// layout gives it.
		haveNumber.setText("还剩"+maxNumber+"字");
		headLogo_iv.setImageResource(headLogo);
		headTitle.setText(msg);
		inputContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content=inputContent.getText().toString();
				// For example, with maxNumber 10 and 13 characters typed, result is -3: the
				// counter reads over by 3 and submit is disabled. At exactly 10 characters, result
				// is 0 and submit is enabled again.
				int result=maxNumber-content.length();
				if(result<0){
					haveNumber.setText("超出"+(-result)+"字");
					submitBtn.setEnabled(false);
				}else{
					haveNumber.setText("还剩"+result+"字");
					submitBtn.setEnabled(true);
				}
			}
		});
		// The dialog is created before the click listener so the listener can capture it and
		// cancel it.
		final Dialog inputDialog = new Dialog(context, R.style.loading_dialog);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The callback runs first, with the text as it is at the moment of the click; the
				// dialog closes only after it returns.
				cb.inputDailogCallBack(inputContent.getText().toString());
				inputDialog.cancel();
			}
		});
		inputDialog.setCancelable(true);
		// The inner dialog_view layout becomes the dialog's content, not the inflated root v.
		inputDialog.setContentView(layout);
		return inputDialog;
	}
}
