package com.garlevel.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.garlevel.UI.XListView;
import com.garlevel.domain.Category;
import com.garlevel.domain.NewsPub;
import com.garlevel.server.IndexTabServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.ImgNewsDetailActivity;
import com.garlevel.zslj.detail.MovieInfoActivity;
import com.garlevel.zslj.detail.NewsDetailActivity;
import com.garlevel.zslj.detail.VideoNewsDetailActivity;
import com.garlevel.zslj.radio.RadioDetailActivity;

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
	
	// 各页的列表，载入结束后停止其刷新、加载状态
	Map<Integer, XListView> lists = new HashMap<Integer, XListView>();
	
	/**
	 * cid is the page shown (setPrimaryItem) or being built (instantiateItem); each LoadData takes
	 * cid and startid when it is created, so it fills the page it was started for.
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
	public CharSequence getPageTitle(int position) {
		return cateList.get(position).getTitle();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// 下拉刷新与加载更多作用于显示的这一页；没有栏目时也会被调用，object 为 null
		if (object == null)
			return;
		currentPage = position;
		cid = cateList.get(position).getId();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		currentPage = position;
		View rootview= null;
		cid = cateList.get(position).getId();
		//动态添加新闻列表
		try {
			// A page built before (and removed by destroyItem) is taken back with its list; the first
			// time a position is shown there is none, so a fresh page view is inflated.
			rootview = lists.containsKey(cid) ? (View) lists.get(cid).getParent() : null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(rootview ==null){
			rootview = inflater.inflate(R.layout.news_list_page_item, null);
			XListView list = (XListView) rootview.findViewById(R.id.newsListView);
			final List<NewsPub> data = dataSource.get(cid);
			final int pageCid = cid;
			NewsListAdapter adapter = new NewsListAdapter(context,data, null);
			adapters.put(cid, adapter);
			lists.put(cid, list);
			list.setAdapter(adapter);
			list.setPullLoadEnable(true);
			list.setXListViewListener(this);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// 列表头占位置0，第一条新闻在位置1
					openDetail(context, data.get(position - 1), pageCid);
				}
			});
			onRefresh();
		}
		
		container.addView(rootview);
		return rootview;
		
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onRefresh() {
		// -1 marks a full refresh; the handler then clears the category's list before adding the
		// new items.
		startid=-1;
		new Thread(new LoadData()).start();
	}
	@Override
	public void onLoadMore() {
		List<NewsPub> list = dataSource.get(cid);
		// Paging continues from the id of the last loaded item; an empty list loads the first page.
		startid = list.isEmpty() ? -1 : list.get(list.size()-1).getId();
		new Thread(new LoadData()).start();
	}
	
	/**
	 * 按栏目与类型打开详细：电影资讯栏目打开影讯页；0文字、1图片、2视频、5电台，其余（跑马灯、便民、广告）不打开
	 */
	static void openDetail(Context context, NewsPub news, int cid) {
		Class<?> cls;
		if (cid == PublicValue.MOVIEINFO) {
			cls = MovieInfoActivity.class;
		} else {
			switch (news.getStype()) {
			case 0:
				cls = NewsDetailActivity.class;
				break;
			case 1:
				cls = ImgNewsDetailActivity.class;
				break;
			case 2:
				cls = VideoNewsDetailActivity.class;
				break;
			case 5:
				cls = RadioDetailActivity.class;
				break;
			default:
				return;
			}
		}
		Intent intent = new Intent(context, cls);
		intent.putExtra("newsID", news.getId());
		context.startActivity(intent);
	}
	
	class LoadData implements Runnable{
		final int cid = NewsPageAdapter.this.cid, startid = NewsPageAdapter.this.startid;

		@Override
		public void run() {
			Message msg=new Message();
			Bundle b=new Bundle();
			b.putInt("cid", cid);
			b.putInt("startid", startid);
			msg.what=1;
			IndexTabServer server = new IndexTabServer();
			// Items are fetched ten at a time; the list is changed by the handler on the UI thread.
			List<NewsPub> tempList = server.getNewsList(startid, cid, 10,"ad",0);
			if(tempList==null){
				
				b.putInt("ret",-1);
			}else if(tempList.size()<=0){
				b.putInt("ret",0);
			}else{
				b.putInt("ret",1);
				msg.obj = tempList;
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
				// The loaded page's category; the field cid stays on the page shown.
				int cid = b.getInt("cid");
				lists.get(cid).stopRefresh();
				lists.get(cid).stopLoadMore();
				switch (b.getInt("ret")) {
				case 1://正常
					List<NewsPub> list = dataSource.get(cid);
					if(b.getInt("startid")==-1){
						list.clear();
					}
					list.addAll((List<NewsPub>) msg.obj);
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
