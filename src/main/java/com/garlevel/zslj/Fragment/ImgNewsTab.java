/*
 * Shows a paged list of image news items with pull-to-refresh and pull-to-load-more. The first
 * onStart triggers onRefresh, and both listener callbacks start a LoadDataTask that fetches count
 * items of type stype from NewsServer off the UI thread and reports -1, 0 or 1 back to it. Paging
 * state lives in startid: -1 means start over, and after each successful load it becomes the id of
 * the last item in newsList. Tapping a row opens ImgNewsDetailActivity with that item's id.
 */
package com.garlevel.zslj.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garlevel.UI.CategoryButton;
import com.garlevel.UI.XListView;
import com.garlevel.adapter.ImgNewsListAdapter;
import com.garlevel.domain.Category;
import com.garlevel.domain.NewsPub;
import com.garlevel.server.NewsServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.ImgNewsDetailActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 图文快递
 */
public class ImgNewsTab extends Fragment implements XListView.IXListViewListener {
	Handler handler = null;
	List<NewsPub> newsList = new ArrayList<NewsPub>();// 数据源
	List<Category> categoryList = PublicValue.IMGCATEGORYS;
	CategoryButton currentButton;
	/**
	 * -1 asks for the first page; later it holds the id of the last loaded item and is sent as the
	 * start of the next request.
	 */
	int startid = -1;
	final int count = 10;
	final int stype = 1;
	XListView listView;
	LinearLayout categoryButtonLayout;
	ProgressDialog dialog = null;
	int cid = 0;
	ImgNewsListAdapter adapter = null;
	boolean isFrist = true;
	long fulshTime = 0;
	/**
	 * Written by doInBackground and read by onPostExecute, handing the fetched page from the
	 * worker thread to the UI thread.
	 */
	List<NewsPub> temp = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("onCreateView");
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
		adapter = new ImgNewsListAdapter(getActivity(), newsList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemOnClickListener());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only the first start loads data; setting fulshTime to now makes the first shown interval
		// close to zero.
		if (isFrist) {
			fulshTime = new Date().getTime();
			onRefresh();
			isFrist = false;
		}
	}

	@Override
	public void onRefresh() {
		// Shows the time since the previous refresh, then resets the paging cursor so the result
		// replaces the list.
		long currentTime = new Date().getTime();
		String divStr = Tools.getTimeInterval(fulshTime, currentTime);
		listView.setRefreshTime(divStr);
		fulshTime = currentTime;
		startid = -1;
		// The argument is not read by doInBackground.
		new LoadDataTask().execute(100);
	}

	@Override
	public void onLoadMore() {
		// Keeps startid, so the request continues after the last loaded item.
		new LoadDataTask().execute(100);
	}

	// listview列表点击事件监听器
	class ItemOnClickListener implements AdapterView.OnItemClickListener

	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				// Index is shifted by one for the row above the data; positions outside the list
				// throw and the catch absorbs them, so nothing opens.
				NewsPub news = newsList.get(position - 1);
				// 跳转到详细
				Intent intent = new Intent(getActivity(),
						ImgNewsDetailActivity.class);
				intent.putExtra("newsID", news.getId());
				startActivity(intent);
			} catch (Exception e) {

			}

		}

	}

	private class LoadDataTask extends AsyncTask<Object, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			listView.setEnabled(false);
		}

		@Override
		protected Integer doInBackground(Object... arg0) {
			// Stays -1 when the request throws, so an exception is reported like a null result.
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
			switch (result) {
			case -1:
				Toast.makeText(listView.getContext().getApplicationContext(),
						R.string.getDataFial, Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(listView.getContext().getApplicationContext(),
						R.string.noMoreData, Toast.LENGTH_SHORT).show();
				break;
			case 1:
				// After a refresh startid is -1, so a page with ids 50 down to 41 replaces the old
				// list and startid becomes 41; on load-more it is positive and the page is
				// appended.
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
			// Ends both indicators whichever gesture started the load, then re-enables the list
			// disabled in onPreExecute.
			stopLoad();
			listView.setEnabled(true);
		}
	}

	public void stopLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}

}
