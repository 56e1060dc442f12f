package com.garlevel.UI;

/**
 * 输入对话框提交时回传输入的文字。
 */
public interface MyInputDailogCallBack {
	public void inputDailogCallBack(String content);
}
