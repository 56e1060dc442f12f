package com.garlevel.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 基类：可开启右滑关闭页面的手势
 */
public class BaseActivity extends FragmentActivity {
	private GestureDetectorCompat gestureDetector;

	public void setNeedBackGesture(boolean need) {
		gestureDetector = !need ? null : new GestureDetectorCompat(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return e1 != null && BaseActivity.this.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			gestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 向右滑动（超过180px、与水平夹角小于15度、速度大于100）关闭页面
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float dx = e2.getX() - e1.getX();
		if (dx > 180 && Math.abs(e2.getY() - e1.getY()) < dx * Math.tan(Math.PI / 12) && Math.abs(velocityX) > 100) {
			finish();
		}
		return false;
	}
}
