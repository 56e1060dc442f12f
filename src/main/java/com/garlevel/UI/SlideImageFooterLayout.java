package com.garlevel.UI;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlevel.zslj.R;

/**
 * 翻页指示的小圆点：第一个为选中样式，其余为未选中样式。
 */
public class SlideImageFooterLayout {
	private Context context;
	private ImageView[] circleImages = new ImageView[0];

	public SlideImageFooterLayout(Context context) {
		this.context = context;
	}

	public void setCircleImageLayout(int count) {
		circleImages = new ImageView[count];
		for (int i = 0; i < count; i++) {
			circleImages[i] = new ImageView(context);
			circleImages[i].setBackgroundResource(i == 0 ? R.drawable.dot_selected1 : R.drawable.dot_none1);
		}
	}

	public ImageView getCircleImageLayout(int index) {
		return circleImages[index];
	}

	/** 把view放进宽高为width、height(dp)的LinearLayout，左右留小间距 */
	public LinearLayout getLinearLayout(View view, int width, int height) {
		float density = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (width * density),
				(int) (height * density));
		params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
		layout.setLayoutParams(params);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return layout;
	}
}
