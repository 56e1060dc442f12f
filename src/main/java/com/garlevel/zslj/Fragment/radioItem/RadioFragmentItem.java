package com.garlevel.zslj.Fragment.radioItem;

import android.support.v4.app.Fragment;

public class RadioFragmentItem extends Fragment {
	public void Init(int cid) {
	}
}
