/*
 * Lists saved news items from the local database in pages of 10 inside a pull-to-refresh
 * XListView. A worker thread reads one page and posts the result to MyHandler, which updates the
 * list on the UI thread. page is shared between the two: refresh resets it to 1, and each
 * non-empty page moves it up by one.
 */
package com.garlevel.zslj;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garlevel.UI.XListView;
import com.garlevel.adapter.CollectAdapter;
import com.garlevel.domain.NewsPub;
import com.garlevel.tools.SqlHleper;

import java.util.ArrayList;
import java.util.List;

public class CollectActivity extends Activity implements XListView.IXListViewListener {

	XListView listview;
	List<NewsPub> list;
	CollectAdapter adapter;
	Button backBtn;
	/**
	 * The next page to read. After the first load of 10 items it is 2, so load-more asks for items
	 * 11 to 20.
	 */
	int page = 1;
	GetData getData = new GetData();
	
	Handler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect);
		backBtn = (Button) findViewById(R.id.back);
		listview = (XListView) findViewById(R.id.listView);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		// The list starts empty, so onStart's emptiness check starts the first load.
		list = new ArrayList<NewsPub>();
		addEvent();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only when nothing is shown yet, so coming back to the activity keeps the list and
		// page already loaded.
		if (list == null || list.size() <= 0) {
			new Thread(getData).start();
		}
	}
	
	private void addEvent() {
		backBtn.setOnClickListener(new Click());
	}

	@Override
	public void onRefresh() {
		// Reset before the thread starts, so the worker reads page 1 and the handler clears the
		// old rows before adding the new ones.
		page = 1;
		new Thread(getData).start();
	}

	@Override
	public void onLoadMore() {
		new Thread(getData).start();
	}
	
	/**
	 * Ends both the header and footer spinners, whichever one the user pulled.
	 */
	public void stop() {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	/**
	 * 响应各个控件的召唤
	 */
	class Click implements View.OnClickListener
	{

		@Override
		public void onClick(View v) {
			if (v==backBtn) {
				finish();
			}
		}

	}
	
	//获取数据
	class GetData implements Runnable {

		@Override
		public void run() {
			SqlHleper hleper = new SqlHleper();
			// Runs off the UI thread; the result is passed out only through the message, never
			// written to list here.
			List<NewsPub> temp = hleper.getNewsList(CollectActivity.this, page, 10);
			Message msg = new Message();
			msg.what = 1;
			Bundle b = new Bundle();
			msg.setData(b);
			// ret codes: 0 null result, 1 items received, 2 empty page.
			if (temp == null) {
				b.putInt("ret", 0);
			}else {
				if (temp .size() == 0) {
					b.putInt("ret", 2);
				}else {
					b.putInt("ret", 1);
					msg.obj = temp;
				}
			}
			handler.sendMessage(msg);
		}
	}
	
	//收集线程中返回的数据
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// Only what 1 is handled; ret 0 and ret 2 show the same toast and leave list and page
			// unchanged.
			switch (msg.what) {
			case 1:
				stop();
				switch (b.getInt("ret")) {
				case 0:
					Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					// The list changes only here on the UI thread, where the adapter reads it.
					if (page == 1) {
						list.clear();
					}
					list.addAll((List<NewsPub>) msg.obj);
					// Moves up only when rows arrived, so an empty or null page makes the next
					// load-more ask for the same page again.
					page ++;
					if (adapter == null) { //首次加载时创建适配器
						adapter = new CollectAdapter(CollectActivity.this, list);
						listview.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			}
		}
	}
}
