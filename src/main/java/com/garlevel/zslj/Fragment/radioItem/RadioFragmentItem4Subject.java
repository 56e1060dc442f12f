package com.garlevel.zslj.Fragment.radioItem;

/**
 * 专题类电台栏目，与普通电台栏目相同
 */
public class RadioFragmentItem4Subject extends RadioFragmentItem {
}
