// Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no registry serves:
// a FrameLayout that wraps the activity's content and shows or hides a menu on one side.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	/**
	 * Touch mode, shadow width, behind offset and fade are stored but never read, unlike the
	 * library, which uses them to draw and drag the menu; without setBehindWidth the menu spans
	 * the full width.
	 */
	private int mode, touchModeAbove;
	private int shadowWidthRes, behindOffsetRes, behindWidth = LayoutParams.MATCH_PARENT;
	private float fadeDegree;
	private View menu;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) { this.mode = mode; }
	public void setTouchModeAbove(int touchMode) { this.touchModeAbove = touchMode; }
	public void setShadowWidthRes(int resId) { this.shadowWidthRes = resId; }
	public void setBehindOffsetRes(int resId) { this.behindOffsetRes = resId; }
	public void setFadeDegree(float degree) { this.fadeDegree = degree; }

	/** 把Activity的内容放进本布局，本布局放回原处 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		View child = content.getChildAt(0);
		if (child != null) {
			content.removeView(child);
			addView(child, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		content.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 菜单放在一侧，宽度为setBehindWidth的值，先隐藏 */
	public void setMenu(int layoutRes) {
		if (menu != null) removeView(menu);
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setClickable(true);// 菜单上的点击不落到下面的内容
		menu.setVisibility(View.GONE);
		addView(menu, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT,
				mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (menu != null) {
			menu.getLayoutParams().width = width;
			menu.requestLayout();
		}
	}

	/**
	 * The menu appears at once on top of the content, with no slide or drag as in the library.
	 */
	public void showMenu() {
		if (menu != null) menu.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		if (menu != null) menu.setVisibility(View.GONE);
	}

	/** 菜单打开时，点在菜单外只收起菜单，不传给下面的内容 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isMenuShowing() && ev.getActionMasked() == MotionEvent.ACTION_DOWN
				&& (ev.getX() < menu.getLeft() || ev.getX() >= menu.getRight())) {
			showContent();
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}
}
