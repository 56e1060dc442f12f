/*
 * Builds the consume section: three fixed categories become the pages of a view pager, with a
 * sliding tab strip above showing their titles. onActivityCreated fills categorys and hands it to
 * the nested adapter, which builds one ConsumeFragmentItem per page on demand and initialises it
 * with that page's category id. The adapter only keeps a reference to the list given through
 * setCategory, so that call must come before setAdapter.
 */
package com.garlevel.zslj.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlevel.UI.MyViewPager;
import com.garlevel.UI.PagerSlidingTabStrip;
import com.garlevel.domain.Category;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.Fragment.consumeItem.ConsumeFragmentItem;
import com.garlevel.zslj.R;

import java.util.ArrayList;
import java.util.List;

public class ConsumeTab extends Fragment {
	private PagerSlidingTabStrip pagerTab;
	private MyViewPager viewPager;
	private List<Category> categorys = new ArrayList<Category>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_comsume_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		pagerTab = (PagerSlidingTabStrip) getView().findViewById(
				R.id.consume_category);
		// The returned value is not used; the strip width is read from PublicValue.WIDTH on the
		// next line.
		Tools.getScreenWidth(getActivity());
		pagerTab.tabStripWidth = PublicValue.WIDTH;
		
		viewPager = (MyViewPager) getView().findViewById(R.id.consume_pager);
		// Takes a fresh id from the shared counter so each pager gets its own view id;
		// FragmentStatePagerAdapter adds page fragments into the container by that id.
		viewPager.setId(PublicValue.VIWEPAGERID++);
		
		Category qmsb =new Category();
		Category zkxx=new Category();
		Category consumeNews=new Category();
		
		consumeNews.setId(PublicValue.CONSUMPTIONNEWS);
		consumeNews.setTitle("消费新闻");
		
		qmsb.setId(0);
		qmsb.setTitle("全民商铺");
		zkxx.setId(1);
		zkxx.setTitle("折扣信息");
		
		// onActivityCreated can run again when the view is recreated; clearing first keeps the
		// list at three entries instead of growing.
		categorys.clear();
		// Insertion order is tab order: the consume-news category is page 0, then ids 0 and 1.
		categorys.add(consumeNews);
		categorys.add(qmsb);
		categorys.add(zkxx);
		FragmentViewPageAdapter adapter = new FragmentViewPageAdapter(
				getChildFragmentManager());
		adapter.setCategory(categorys);
		viewPager.setAdapter(adapter);
		pagerTab.setViewPager(viewPager);
	}

	class FragmentViewPageAdapter extends FragmentStatePagerAdapter {
		private List<Category> categorys;

		public void setCategory(List<Category> categorys) {
			this.categorys = categorys;
		}

		public FragmentViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built on every call; position indexes straight into categorys, so
			// position 2 yields Init(1).
			ConsumeFragmentItem fragment = new ConsumeFragmentItem();
			fragment.Init(categorys.get(position).getId());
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
