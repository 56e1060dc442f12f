/*
 * Lets a caller ask whether the right-side menu is open and toggle it.
 */
package com.garlevel.zslj.proxy;

// 右侧菜单
public interface RightScrollMeunProxy {
	boolean MeunIsShowing();

	void ShowOrHiddenMeun();
}
