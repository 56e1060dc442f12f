package com.garlevel.UI;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager的分类标签条：每页一个标签，点击切换页面，选中的标签高亮。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
	/** 标签条宽度，设置后标签放得下时平分此宽度 */
	public int tabStripWidth;
	private LinearLayout tabsContainer;
	private ViewPager pager;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(this);
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter.getCount();
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		int each = count > 0 ? tabStripWidth / count : 0;
		boolean fit = each > 0;
		TextView[] tabs = new TextView[count];
		for (int i = 0; i < count; i++) {
			final int position = i;
			tabs[i] = new TextView(getContext());
			tabs[i].setText(adapter.getPageTitle(i));
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setSingleLine();
			tabs[i].setPadding(pad, 0, pad, 0);
			tabs[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			CharSequence title = tabs[i].getText();
			if (tabs[i].getPaint().measureText(title, 0, title.length()) + 2 * pad > each)
				fit = false;
		}
		for (TextView tab : tabs)
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(fit ? each
					: LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == position ? 0xFFFFFFFF : 0xFF333333);
			tab.setBackgroundColor(i == position ? 0xFFC62F2F : 0x00000000);
		}
		View tab = tabsContainer.getChildAt(position);
		if (tab != null)
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
