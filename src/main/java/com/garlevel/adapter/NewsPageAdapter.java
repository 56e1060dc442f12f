package com.garlevel.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.garlevel.UI.XListView;
import com.garlevel.domain.Category;
import com.garlevel.domain.NewsPub;
import com.garlevel.server.IndexTabServer;
import com.garlevel.zslj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsPageAdapter extends PagerAdapter implements XListView.IXListViewListener{
	
	List<Category> cateList;
	
	LayoutInflater inflater;
	
	/**
	 * List adapters are keyed by category id, and each is built over the same list object stored
	 * in dataSource, so filling that list in place is what the adapter shows after
	 * notifyDataSetChanged.
	 */
	Map<Integer,NewsListAdapter> adapters = new HashMap<Integer,NewsListAdapter>();
	
	Map<Integer, List<NewsPub>> dataSource;
	
	/**
	 * cid and startid are shared across pages and loading threads; the latest instantiateItem,
	 * refresh or handler message decides which category the next load uses.
	 */
	int cid;
	Context context;
	int startid;//数据获取的起始位
	
	Handler handler;
	
	private int currentPage;
	public NewsPageAdapter(Context context,List<Category> cateList){
		this.context = context;
		this.cateList = cateList;
		this.inflater = LayoutInflater.from(context);
		
		dataSource = new HashMap<Integer, List<NewsPub>>();
		for(Category cate:cateList){
			dataSource.put(cate.getId(), new ArrayList<NewsPub>());
		}
		this.handler = new MyHandler();
	}
	@Override
	public int getCount() {
		return cateList==null?0:cateList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0.equals(arg1);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		currentPage = position;
		View rootview= null;
		cid = cateList.get(position).getId();
		//动态添加新闻列表
		try {
			// getChildAt returns null for an out-of-range index, so a fresh page view is inflated
			// the first time a position is shown.
			rootview = container.getChildAt(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(rootview ==null){
			rootview = inflater.inflate(R.layout.news_list_page_item, null);
			XListView list = (XListView) rootview.findViewById(R.id.newsListView);
			NewsListAdapter adapter = new NewsListAdapter(context,dataSource.get(cid), null);
			adapters.put(cid, adapter);
			onRefresh();
		}
		
		container.addView(rootview,position);
		return rootview;
		
	}

	@Override
	public void onRefresh() {
		// -1 marks a full refresh; LoadData then clears the category's list before adding the new
		// items.
		startid=-1;
		new Thread(new LoadData()).start();
	}
	@Override
	public void onLoadMore() {
		List<NewsPub> list = dataSource.get(cid);
		// Paging continues from the id of the last loaded item, so the list must already hold at
		// least one item or this throws.
		startid = list.get(list.size()-1).getId();
		new Thread(new LoadData()).start();
	}
	
	class LoadData implements Runnable{

		@Override
		public void run() {
			Message msg=new Message();
			Bundle b=new Bundle();
			b.putInt("cid", cid);
			msg.what=1;
			IndexTabServer server = new IndexTabServer();
			// Items are fetched ten at a time; the list itself is changed on this background
			// thread before the UI is told.
			List<NewsPub> tempList = server.getNewsList(startid, cid, 10,"ad",0);
			if(tempList==null){
				
				b.putInt("ret",-1);
			}else if(tempList.size()<=0){
				b.putInt("ret",0);
			}else{
				b.putInt("ret",1);
				List<NewsPub> list = dataSource.get(cid);
				if(startid==-1){
					list.clear();
				}
				list.addAll(tempList);
			}
			
			msg.setData(b);
			handler.sendMessage(msg);			
		}
	}
	
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 1:
				Bundle b=msg.getData();
				// The category id sent with the message is written back to cid, so the adapter
				// notified is the one whose data was just loaded.
				cid = b.getInt("cid");
				switch (b.getInt("ret")) {
				case 1://正常
					
					NewsListAdapter adapter = adapters.get(cid);
					adapter.notifyDataSetChanged();//对网路条目进行更新
					break;
				case 0://无数据
					Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
					break;
				case -1://获取失败
					Toast.makeText(context, "数据获取失败", Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
				break;

			default:

				break;
			}
			
		}
	}
	public int getCurrentPage(){
		return this.currentPage;
	}

}
