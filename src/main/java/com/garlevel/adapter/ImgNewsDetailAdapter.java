package com.garlevel.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import com.garlevel.domain.NewsPub;

public class ImgNewsDetailAdapter extends PagerAdapter {
	public ImgNewsDetailAdapter(NewsPub news, Context context) {
	}

	public int getCount() {
		return 0;
	}

	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}
}
