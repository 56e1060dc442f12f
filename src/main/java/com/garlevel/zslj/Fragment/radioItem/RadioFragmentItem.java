/*
 * A pull-to-refresh list of one radio category, fetched as news of stype 5 for the cid held in the
 * fragment arguments. The first load starts from onCreateView when the list is empty; refresh
 * resets startid to -1 and load-more reuses it. Each LoadDataTask captures startid and cid when it
 * is created, so whether it clears the list depends on the cursor it started with; on success
 * startid moves to the last item's id.
 */
package com.garlevel.zslj.Fragment.radioItem;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garlevel.UI.XListView;
import com.garlevel.adapter.NewsListAdapter;
import com.garlevel.domain.NewsPub;
import com.garlevel.server.NewsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.radio.RadioDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 电台栏目：一个分类的音频（stype 5）列表，下拉刷新、加载更多，点击进入电台详细
 */
public class RadioFragmentItem extends Fragment implements XListView.IXListViewListener {
	final int stype = 5;
	final int count = 10;
	// 分页游标：最后一条的id，-1 为刷新
	int startid = -1;
	/**
	 * Set when the fragment is built, so the first refresh label measures from then.
	 */
	long fulshTime = new Date().getTime();
	List<NewsPub> newsList = new ArrayList<NewsPub>();
	XListView listView;
	NewsListAdapter adapter;

	/** 设置栏目，放在参数里，页面被系统重建时仍是同一栏目 */
	public void Init(int cid) {
		Bundle b = new Bundle();
		b.putInt("cid", cid);
		setArguments(b);
	}

	/**
	 * Returns 0 when Init was never called.
	 */
	int getCid() {
		return getArguments() == null ? 0 : getArguments().getInt("cid");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.news_list_page_item, container, false);
		listView = (XListView) v.findViewById(R.id.newsListView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new NewsListAdapter(getActivity(), newsList, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第0行是下拉头
				Intent intent = new Intent(getActivity(), RadioDetailActivity.class);
				intent.putExtra("newsID", newsList.get(position - 1).getId());
				startActivity(intent);
			}
		});
		// The list is a field, so a recreated view keeps the loaded items and only an empty list
		// triggers a new load.
		if (newsList.isEmpty())
			onRefresh();
		return v;
	}

	@Override
	public void onRefresh() {
		long now = new Date().getTime();
		listView.setRefreshTime(Tools.getTimeInterval(fulshTime, now));
		fulshTime = now;
		startid = -1;
		new LoadDataTask().execute();
	}

	@Override
	public void onLoadMore() {
		new LoadDataTask().execute();
	}

	private class LoadDataTask extends AsyncTask<Object, Integer, List<NewsPub>> {
		/**
		 * Captured when the task is created, so a cursor change made afterwards does not affect
		 * this request.
		 */
		final int from = startid, cid = getCid();

		@Override
		protected List<NewsPub> doInBackground(Object... arg0) {
			return new NewsServer().getNewsList(from, count, stype, cid, PublicValue.HARDID);
		}

		@Override
		protected void onPostExecute(List<NewsPub> result) {
			listView.stopRefresh();
			listView.stopLoadMore();
			// Skips the update when the fragment is no longer attached to an activity.
			if (!isAdded())
				return;
			if (result == null || result.isEmpty()) {
				Toast.makeText(getActivity().getApplicationContext(),
						result == null ? R.string.getDataFial : R.string.noMoreData, Toast.LENGTH_SHORT).show();
				return;
			}
			// from is -1 for a refresh, so the old items are replaced rather than appended to.
			if (from <= 0)
				newsList.clear();
			newsList.addAll(result);
			adapter.notifyDataSetChanged();
			// The next load-more continues after the last item shown.
			startid = newsList.get(newsList.size() - 1).getId();
		}
	}
}
