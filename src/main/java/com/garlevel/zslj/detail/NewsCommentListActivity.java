/*
 * Lists the comments on one news item in pages of COUNT inside an XListView, whose refresh and
 * load-more callbacks both go through load. Each load fetches one page on a worker thread. On the
 * UI thread it stops both spinners, then either replaces the shared list (page 1) or appends to
 * it, and notifies the adapter. page advances only when rows arrive. writeComment posts through
 * NewsCommentServer and refreshes from page 1 after a successful post.
 */
package com.garlevel.zslj.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.garlevel.UI.MyInputDailogCallBack;
import com.garlevel.UI.MyInputDialog;
import com.garlevel.UI.XListView;
import com.garlevel.adapter.NewsCommentListAdapter;
import com.garlevel.base.BaseActivity;
import com.garlevel.domain.Comment;
import com.garlevel.domain.Member;
import com.garlevel.server.NewsCommentServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.SharedPreferencesTools;
import com.garlevel.tools.Tools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.user.LoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻的跟帖列表（extras: newsID, flag），下拉刷新、上拉加载；flag 不为 0 时可写跟帖
 */
public class NewsCommentListActivity extends BaseActivity implements XListView.IXListViewListener {
	/** 每页条数、跟帖最多字数 */
	static final int COUNT = 10, MAX = 140;
	int newsID;
	/** 下一次要取的页，从 1 开始 */
	int page = 1;
	XListView listView;
	List<Comment> list = new ArrayList<Comment>();
	NewsCommentListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment_list);
		Tools.getScreenWidth(this);
		// A missing newsID becomes 0 and is still used for every fetch and post.
		newsID = getIntent().getIntExtra("newsID", 0);
		listView = (XListView) findViewById(R.id.listView);
		adapter = new NewsCommentListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		Button write = (Button) findViewById(R.id.writeComment);
		// flag only hides the button; the click listener below is attached in both cases.
		if (getIntent().getIntExtra("flag", 0) == 0) {
			write.setVisibility(View.GONE);
		}
		write.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				writeComment();
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		setNeedBackGesture(true);
		// The first page is fetched as a refresh, so it goes through the same replace path as
		// pull-to-refresh.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		load(1);
	}

	@Override
	public void onLoadMore() {
		// page holds the next page not yet shown, so load-more asks for it and not for a fixed
		// number.
		load(page);
	}

	/** 后台取第 p 页；第 1 页替换列表，其余页接在后面 */
	void load(final int p) {
		new Thread() {
			public void run() {
				final List<Comment> temp = new NewsCommentServer().getCommentList(newsID, p, COUNT);
				runOnUiThread(new Runnable() {
					public void run() {
						listView.stopRefresh();
						listView.stopLoadMore();
						// On failure the list and page stay as they were, so the next load-more
						// asks for the same page again.
						if (temp == null) {
							Toast.makeText(getApplicationContext(), R.string.getDataFial, Toast.LENGTH_SHORT).show();
							return;
						}
						if (p == 1) {
							// Rows are cleared only after a page-1 response, so a failed refresh
							// keeps the old comments visible.
							list.clear();
						}
						if (temp.isEmpty()) {
							Toast.makeText(getApplicationContext(), p == 1 ? "暂无跟帖" : "没有更多数据了", Toast.LENGTH_SHORT).show();
						} else {
							list.addAll(temp);
							// Example: after pages 1 and 2 load, page is 3. If page 3 is empty,
							// page stays 3, and a later refresh sets it back to 2.
							page = p + 1;
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	/** 未登录去登录；已登录打开输入框，提交后发帖并重新加载 */
	void writeComment() {
		final Member u = PublicValue.USER;
		if (u == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		MyInputDialog.createInputDialog(this, "写跟帖", R.drawable.img_write, MAX, new MyInputDailogCallBack() {
			public void inputDailogCallBack(final String content) {
				// Only whitespace counts as empty, but the untrimmed content is what gets posted.
				if (content.trim().length() == 0) {
					Toast.makeText(getApplicationContext(), "跟帖内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				// The uid is read from preferences on the UI thread before the worker starts.
				final String uid = SharedPreferencesTools.getValue(NewsCommentListActivity.this, "uid", "uid");
				new Thread() {
					public void run() {
						// u is the member captured when the button was pressed, not a fresh read
						// of PublicValue.USER.
						final boolean ok = new NewsCommentServer().postComment(content, newsID, u.getId(), u.getMemcode(), uid);
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), ok ? "跟帖成功" : "跟帖失败", Toast.LENGTH_SHORT).show();
								if (ok) {
									onRefresh();
								}
							}
						});
					}
				}.start();
			}
		}).show();
	}
}
