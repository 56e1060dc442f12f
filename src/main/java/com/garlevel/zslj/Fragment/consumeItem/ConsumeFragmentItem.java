/*
 * One consume page: a pull-to-refresh list showing news of the consumption-news category or goods
 * of the page's category, chosen by cid. startid is the paging cursor: -1 asks for the first page,
 * and after each successful load it becomes the id of the last item shown, so load-more continues
 * from there. LoadDataTask fetches in the background and reports -1, 0 or 1; on 1 it appends, or
 * clears and replaces on refresh, then notifies the adapter. The first refresh runs on the first
 * onStart.
 */
package com.garlevel.zslj.Fragment.consumeItem;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.garlevel.UI.XListView;
import com.garlevel.adapter.GoodsItemAdapter;
import com.garlevel.adapter.NewsListAdapter;
import com.garlevel.domain.GoodsPub;
import com.garlevel.domain.NewsPub;
import com.garlevel.server.GoodsServer;
import com.garlevel.server.NewsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.NewsDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消费页：cid 为消费新闻（100002）时列出该栏目的文字新闻，否则列出该种类（0 商铺、1 折扣）的商品；
 * 下拉刷新、加载更多按最后一条的 id 翻页
 */
public class ConsumeFragmentItem extends Fragment implements XListView.IXListViewListener {
	int cid;
	/**
	 * Paging cursor: -1 for a fresh load, otherwise the id of the last loaded item.
	 */
	int startid = -1;
	final int count = 10;
	XListView listView;
	BaseAdapter adapter;
	List<NewsPub> newsList = new ArrayList<NewsPub>();
	List<GoodsPub> goodsList = new ArrayList<GoodsPub>();
	/**
	 * Ensures only the first onStart triggers a load; later returns to the page keep the current
	 * list.
	 */
	boolean isFrist = true;
	/**
	 * Time of the last refresh, used for the relative time label in the list header.
	 */
	long fulshTime = 0;

	/** 在加入页面之前调用；cid 存在参数里，重建后仍在 */
	public void Init(int cid) {
		// Must be called before the fragment is attached, since cid is read from the arguments in
		// onActivityCreated.
		Bundle b = new Bundle();
		b.putInt("cid", cid);
		setArguments(b);
	}

	boolean isNews() {
		return cid == PublicValue.CONSUMPTIONNEWS;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.news_list_page_item, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// cid is 0 when Init was never called.
		cid = getArguments() == null ? 0 : getArguments().getInt("cid");
		listView = (XListView) getView().findViewById(R.id.newsListView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		if (isNews()) {
			adapter = new NewsListAdapter(getActivity(), newsList, null);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 头部占第 0 行
					if (position < 1 || position > newsList.size())
						return;
					// The bounds check above drops clicks on any row outside the data, so position
					// - 1 is always a valid index here.
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("newsID", newsList.get(position - 1).getId());
					startActivity(intent);
				}
			});
		} else {
			// 商品的点击由 GoodsItemAdapter 处理
			adapter = new GoodsItemAdapter(getActivity(), goodsList);
		}
		listView.setAdapter(adapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		if (isFrist) {
			// Setting fulshTime just before onRefresh makes the first label read "刚刚", since the
			// gap is under a minute.
			fulshTime = new Date().getTime();
			onRefresh();
			isFrist = false;
		}
	}

	@Override
	public void onRefresh() {
		long currentTime = new Date().getTime();
		listView.setRefreshTime(Tools.getTimeInterval(fulshTime, currentTime));
		fulshTime = currentTime;
		// Resetting the cursor makes the task fetch from the start and clear both lists on
		// success.
		startid = -1;
		new LoadDataTask().execute();
	}

	@Override
	public void onLoadMore() {
		// Load-more keeps startid, so the next page follows the last item already shown.
		new LoadDataTask().execute();
	}

	private class LoadDataTask extends AsyncTask<Object, Integer, Integer> {
		List<NewsPub> news;
		List<GoodsPub> goods;

		@Override
		protected Integer doInBackground(Object... arg0) {
			// -1 失败，0 没有数据，1 有数据
			List<?> temp;
			if (isNews()) {
				// stype 0 is sent for news; the category itself comes from cid.
				news = new NewsServer().getNewsList(startid, count, 0, cid, PublicValue.HARDID);
				temp = news;
			} else {
				goods = new GoodsServer().getGoodsList(startid, count, cid);
				temp = goods;
			}
			// null means the request failed, an empty list means there are no more items.
			if (temp == null) {
				return -1;
			} else if (temp.isEmpty()) {
				return 0;
			} else {
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Both spinners are stopped before the detach check, whatever the outcome.
			listView.stopLoadMore();
			listView.stopRefresh();
			// The fragment may have left its activity while the request ran.
			if (getActivity() == null)
				return;
			if (result != 1) {
				Toast.makeText(getActivity().getApplication(), result == 0 ? R.string.noMoreData
						: R.string.getDataFial, Toast.LENGTH_SHORT).show();
				return;
			}
			// 刷新时先清空
			if (startid <= 0) {
				newsList.clear();
				goodsList.clear();
			}
			if (isNews()) {
				newsList.addAll(news);
				// The last item's id becomes the next cursor; the list cannot be empty here
				// because a result of 1 means at least one item was added.
				startid = newsList.get(newsList.size() - 1).getId();
			} else {
				goodsList.addAll(goods);
				startid = goodsList.get(goodsList.size() - 1).getId();
			}
			adapter.notifyDataSetChanged();
		}
	}
}
