/*
 * Shows the text-news categories as swipeable pages under a tab strip. The view is inflated from
 * the radio layout; once the activity exists, the pager gets a NewsPageAdapter over
 * PublicValue.CATEGORYS and the tab strip, sized to the screen width, is bound to that pager.
 */
package com.garlevel.zslj.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevel.UI.PagerSlidingTabStrip;
import com.garlevel.adapter.NewsPageAdapter;
import com.garlevel.tools.DisplayTools;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;

/**
 * 首页新闻：文字新闻栏目的标签条与翻页，每页一个新闻列表
 */
public class IndexTab extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 与电台栏目同一布局
		return inflater.inflate(R.layout.tab_radio, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because getView returns the layout
		// only after onCreateView has returned.
		PagerSlidingTabStrip pagerTab = (PagerSlidingTabStrip) getView().findViewById(R.id.category);
		pagerTab.tabStripWidth = DisplayTools.getScreenWidth(getActivity());
		ViewPager viewPager = (ViewPager) getView().findViewById(R.id.pager);
		// 各页只建一次，按顺序，不销毁
		viewPager.setOffscreenPageLimit(PublicValue.CATEGORYS.size());
		// The adapter reads PublicValue.CATEGORYS now, so it must be filled before this fragment
		// is shown.
		viewPager.setAdapter(new NewsPageAdapter(getActivity(), PublicValue.CATEGORYS));
		pagerTab.setViewPager(viewPager);
	}
}
