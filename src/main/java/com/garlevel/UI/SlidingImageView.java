package com.garlevel.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 商品图片
 */
public class SlidingImageView extends ImageView {
	public SlidingImageView(Context context) {
		super(context);
	}

	public SlidingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
