/*
 * Holds one process-wide static list of picked images, shared by every screen that reads or fills
 * it.
 */
package com.garlevel.tools;

import java.util.ArrayList;
import java.util.List;

public class Bimp {
	// 已选图片，投票时与本页选中数相加
	public static List<String> drr = new ArrayList<String>();
}
