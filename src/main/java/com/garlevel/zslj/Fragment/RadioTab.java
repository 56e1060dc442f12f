/*
 * Builds the audio section: four fixed categories become pages of a view pager under a sliding tab
 * strip. onActivityCreated creates the categories with ids from PublicValue, orders them and
 * passes the list to the nested adapter. The adapter picks the page fragment type by category id,
 * RadioFragmentItem for the XWKD and TZDBD ids and RadioFragmentItem4Subject for any other id, and
 * initialises it with that id.
 */
package com.garlevel.zslj.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevel.UI.PagerSlidingTabStrip;
import com.garlevel.domain.Category;
import com.garlevel.tools.DisplayTools;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.Fragment.radioItem.RadioFragmentItem;
import com.garlevel.zslj.Fragment.radioItem.RadioFragmentItem4Subject;
import com.garlevel.zslj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频点播
 */
public class RadioTab extends Fragment {

	private PagerSlidingTabStrip pagerTab;
	private ViewPager viewPager;
	private List<Category> categorys = new ArrayList<Category>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_radio, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取分类Tab viewpager
		pagerTab = (PagerSlidingTabStrip) getView().findViewById(R.id.category);
		// The tab strip gets the full screen width.
		pagerTab.tabStripWidth = DisplayTools.getScreenWidth(getActivity());
		viewPager = (ViewPager) getView().findViewById(R.id.pager);
		// Draws a new id from the shared counter so this pager's id differs from other pagers;
		// FragmentStatePagerAdapter places page fragments by that container id.
		viewPager.setId(PublicValue.VIWEPAGERID++);
		Category ysdw = new Category();
		Category xwkd = new Category();
		Category tzdbd = new Category();
		Category voiceShow = new Category();

		ysdw.setId(PublicValue.YSDW);
		ysdw.setTitle("有声读物");

		xwkd.setId(PublicValue.XWKD);
		xwkd.setTitle("新闻快读");

		tzdbd.setId(PublicValue.TZDBD);
		tzdbd.setTitle("桃子嚓吧嚓");
		
		voiceShow.setId(PublicValue.VOICESHOW);
		voiceShow.setTitle("Voice秀");

		// A new list on each call, so a recreated view never sees entries added earlier.
		categorys = new ArrayList<Category>();
		
		// Add order is tab order, so XWKD is the first tab even though YSDW is built first.
		categorys.add(xwkd);
		categorys.add(ysdw);
		categorys.add(tzdbd);
		categorys.add(voiceShow);
		
		FragmentViewPageAdapter adapter = new FragmentViewPageAdapter(
				getChildFragmentManager());
		adapter.setCategory(categorys);

		viewPager.setAdapter(adapter);

		// Selects the first page before the strip is bound, so the strip starts on the XWKD tab.
		viewPager.setCurrentItem(0);
		pagerTab.setViewPager(viewPager);
	}

	private class FragmentViewPageAdapter extends FragmentStatePagerAdapter {
		private List<Category> categorys;

		public void setCategory(List<Category> categorys) {
			this.categorys = categorys;
		}

		public FragmentViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			Category cate = categorys.get(position);
			// Example: position 1 is YSDW, fails both tests, and yields a
			// RadioFragmentItem4Subject initialised with YSDW.
			if (cate.getId() == PublicValue.XWKD || cate.getId() == PublicValue.TZDBD) {
				fragment = new RadioFragmentItem();
				((RadioFragmentItem) fragment).Init(cate.getId());
			} else {
				fragment = new RadioFragmentItem4Subject();
				((RadioFragmentItem4Subject) fragment).Init(cate.getId());
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return categorys.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categorys.get(position).getTitle();
		}
	}
}
