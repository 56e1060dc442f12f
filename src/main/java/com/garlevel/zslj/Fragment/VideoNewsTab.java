/*
 * Shows a paged list of video news items, request type 2, with pull-to-refresh and load-more,
 * reusing the image news layout. The first onStart calls onRefresh; each gesture starts a
 * LoadDataTask that queries NewsServer off the UI thread and returns -1 for failure or null, 0 for
 * an empty page and 1 for items. startid is the paging cursor: -1 restarts from the top, and after
 * each page it holds the id of the last item shown. A row tap opens VideoNewsDetailActivity with
 * the item's id.
 */
package com.garlevel.zslj.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garlevel.UI.CategoryButton;
import com.garlevel.UI.XListView;
import com.garlevel.adapter.VideoNewsListAdapter;
import com.garlevel.domain.Category;
import com.garlevel.domain.NewsPub;
import com.garlevel.server.NewsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.VideoNewsDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 视频搜频
 */
public class VideoNewsTab extends Fragment implements XListView.IXListViewListener {
	List<NewsPub> newsList = new ArrayList<NewsPub>();
	List<Category> categoryList = PublicValue.VIDEOCATEGORYS;
	CategoryButton currentButton;
	/**
	 * Cursor sent to getNewsList; -1 means first page, otherwise the id of the last item already
	 * in newsList.
	 */
	int startid = -1;
	final int count = 10;
	final int stype = 2;
	XListView listView;
	LinearLayout categoryButtonLayout;
	ProgressDialog dialog = null;
	int cid = 0;
	VideoNewsListAdapter adapter = null;
	boolean isFrist = true;
	long fulshTime = 0;
	/**
	 * Page handed from doInBackground to onPostExecute; cleared once copied into newsList.
	 */
	List<NewsPub> temp = null;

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
		return inflater.inflate(R.layout.img_news_tab, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View v = getView();
		categoryButtonLayout = (LinearLayout) v
				.findViewById(R.id.categoryButtonLayout);
		dialog = new ProgressDialog(getActivity().getApplicationContext());

		listView = (XListView) v.findViewById(R.id.newsListView);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		adapter = new VideoNewsListAdapter(getActivity(), newsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemOnClickListener());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Loads only on the first start, so returning to the fragment keeps the current list.
		if (isFrist) {
			fulshTime = new Date().getTime();
			onRefresh();
			isFrist = false;
		}
	}

	@Override
	public void onRefresh() {
		// Resets the cursor so the coming result replaces the list rather than extending it.
		startid = -1;
		long current = new Date().getTime();
		// Interval text between the previous refresh and now goes to setRefreshTime, then the
		// reference time moves to now.
		String divStr = Tools.getTimeInterval(fulshTime, current);
		listView.setRefreshTime(divStr);
		fulshTime = current;
		new LoadDataTask().execute(100);
	}

	@Override
	public void onLoadMore() {
		// Keeps startid, so the next page follows the last loaded item.
		new LoadDataTask().execute(100);
	}

	// listView列表点击事件监听器
	class ItemOnClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Index is position - 1 because of the offset row at the top; the header and footer
			// rows open nothing.
			if (position < 1 || position > newsList.size())
				return;
			NewsPub news = newsList.get(position - 1);

			Intent intent = new Intent(getActivity(),
					VideoNewsDetailActivity.class);
			intent.putExtra("newsID", news.getId());
			startActivity(intent);
		}

	}

	private class LoadDataTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			listView.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			// Remains -1 if the request throws, so errors and a null list give the same message.
			Integer resultValue = -1;
			try {
				NewsServer server = new NewsServer();
				temp = server.getNewsList(startid, count, stype, cid,
						PublicValue.HARDID);
				if (temp == null) {
					resultValue = -1;
				} else if (temp.size() <= 0) {
					resultValue = 0;
				} else {
					resultValue = 1;
				}
			} catch (Exception ex) {
			}
			return resultValue;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// getActivity() returns null once the fragment is detached; the catch lets stopLoad
			// and re-enabling still run.
			try {
				switch (result) {
				case -1:
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.getDataFial, Toast.LENGTH_SHORT).show();
					break;
				case 0:
					Toast.makeText(getActivity().getApplicationContext(),
							R.string.noMoreData, Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// After a refresh startid is -1, so a page with ids 30 down to 21 clears the
					// list first and leaves startid at 21; the next load-more asks from 21 and
					// appends.
					if (startid <= 0) {
						newsList.clear();
						adapter.notifyDataSetChanged();
					}
					newsList.addAll(temp);
					adapter.notifyDataSetChanged();
					temp.clear();
					startid = newsList.get(newsList.size() - 1).getId();
					break;

				}
			} catch (Exception ex) {

			}
			// Stops both refresh and load-more indicators, then undoes the disable from
			// onPreExecute.
			stopLoad();
			listView.setEnabled(true);
		}
	}

	public void stopLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

}
