package com.garlevel.UI;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlevel.zslj.R;

/**
 * 加载中对话框：转圈和一行提示文字，可取消。
 */
public class MyDialog {
	public static Dialog createLoadingDialog(Context context, String msg) {
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView tipText = new TextView(context);
		tipText.setTextColor(0xFFFFFFFF);
		tipText.setPadding(0, pad / 2, 0, 0);
		tipText.setText(msg);
		layout.addView(tipText);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentView(layout);
		return loadingDialog;
	}
}
