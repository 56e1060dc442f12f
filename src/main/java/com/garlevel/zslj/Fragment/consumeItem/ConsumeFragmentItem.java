package com.garlevel.zslj.Fragment.consumeItem;

import android.support.v4.app.Fragment;

public class ConsumeFragmentItem extends Fragment {
	public void Init(int cid) {
	}
}
