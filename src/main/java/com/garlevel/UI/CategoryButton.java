package com.garlevel.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 分类按钮
 */
public class CategoryButton extends Button {
	public CategoryButton(Context context) {
		super(context);
	}

	public CategoryButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
