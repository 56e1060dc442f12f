/*
 * Text vote for one topic, picked by position from SystemDataForApp.votes. Each subtopic gets a
 * ViewPager page with its title and a list backed by its own VoteListViewAdapter, plus one
 * indicator dot. Selections live in each adapter's chooseData until next copies them into the
 * shared SystemDataForApp.vote_map. next then checks that every subtopic has a choice and submits
 * through VoteServer. Any exception during setup closes the screen.
 */
package com.garlevel.zslj.vote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.UI.SlideImageFooterLayout;
import com.garlevel.adapter.VoteListViewAdapter;
import com.garlevel.domain.VoteItem;
import com.garlevel.domain.Votesubtopic;
import com.garlevel.server.VoteServer;
import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.systemdata.SystemIntentData;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 文字投票：每道子题一页，选项为文字列表
 */
@SuppressLint("HandlerLeak")
public class VotetextActivity extends Activity {

	private ViewGroup mImageCircleView;
	private ImageView[] mImageCircleViews;
	private ViewPager viewpager_vote;
	private Button subitm_data;
	private List<Votesubtopic> votes;
	private VoteListViewAdapter[] adapters;
	private VoteServer server = new VoteServer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_vote);
		// A bad position or missing vote data throws inside this try, so the activity finishes
		// instead of showing a half-built page.
		try {
			votes = SystemDataForApp.votes.get(getIntent().getIntExtra(
					SystemIntentData.intent_vote_postion, 0)).getVotesubtopics();
			viewpager_vote = (ViewPager) findViewById(R.id.viewpager_vote);
			mImageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images_dzb);
			subitm_data = (Button) findViewById(R.id.subitm_data);
			initSliding();
			subitm_data.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					next();
				}
			});
		} catch (Exception e) {
			finish();
		}
	}

	private void initSliding() {
		int len = votes.size();
		SlideImageFooterLayout slideLayout = new SlideImageFooterLayout(this);
		slideLayout.setCircleImageLayout(len);
		mImageCircleViews = new ImageView[len];
		// Adapters are built once and reused by instantiateItem, so a page the pager rebuilds
		// shows the same selections.
		adapters = new VoteListViewAdapter[len];
		for (int i = 0; i < len; i++) {
			mImageCircleViews[i] = slideLayout.getCircleImageLayout(i);
			mImageCircleView.addView(slideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
			// 每题各自的可选个数（subtopic_type），超出时适配器发消息 0
			final int choose_num = votes.get(i).getSubtopic_type();
			adapters[i] = new VoteListViewAdapter(this, votes.get(i), new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Toast.makeText(VotetextActivity.this, "最多选择" + choose_num + "个",
							Toast.LENGTH_SHORT).show();
				}
			}, choose_num);
		}
		viewpager_vote.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return votes.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object obj) {
				return view == obj;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = View.inflate(VotetextActivity.this, R.layout.vote_text_page, null);
				((TextView) page.findViewById(R.id.title)).setText(votes.get(position).getTitle());
				((ListView) page.findViewById(R.id.vote_list)).setAdapter(adapters[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object obj) {
				container.removeView((View) obj);
			}
		});
		// With the limit set to the page count, the pager keeps every page alive instead of
		// destroying off-screen ones while swiping.
		viewpager_vote.setOffscreenPageLimit(len);
		viewpager_vote.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is repainted on each page change, so after any swipe only the current
				// page's dot uses dot_selected1.
				for (int i = 0; i < mImageCircleViews.length; i++)
					mImageCircleViews[i].setBackgroundResource(i == position
							? R.drawable.dot_selected1 : R.drawable.dot_none1);
			}
		});
	}

	public void goBack(View view) {
		super.onBackPressed();
	}

	public void next() {
		HashMap<Integer, VoteItem> vote_data = SystemDataForApp.vote_map;
		// 列表适配器不写 vote_map：提交时按各题当前所选放入
		for (int i = 0; i < votes.size(); i++) {
			for (VoteItem item : votes.get(i).getVoteItems())
				vote_data.remove(item.getVoteitem_id());
			for (VoteItem item : adapters[i].chooseData.values())
				vote_data.put(item.getVoteitem_id(), item);
		}
		// 判断投票是否完整，与 VotepieActivity 相同
		int len = votes.size();
		int num = 0;
		Iterator<Integer> iterator;
		// For subtopic i, num counts map entries that belong to other subtopics. If num equals the
		// map size, nothing belongs to i. Example: the map holds items of subtopics 1 and 2 only,
		// and checking subtopic 3 gives num == size, so the check stops and shows 3 as a 1-based
		// number.
		for (int i = 0; i < len; i++) {
			num = 0;
			iterator = vote_data.keySet().iterator();
			Integer obj_id = votes.get(i).getVotesubtopic_id();
			while (iterator.hasNext()) {
				if (vote_data.get(iterator.next()).getVotesubtopic_id() != obj_id) {
					num++;
				}
			}
			if (num == vote_data.size()) {
				// 第i道题没有选择
				subitm_data.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_x));
				Toast.makeText(this, String.format(getResources().getString(
						R.string.vote_not_finish), i + 1), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The topic id is taken from the first subtopic and passed as a string.
		server.subitmVoteType0(PublicValue.USER, vote_data, this,
				"" + votes.get(0).getVotetopic_id());
	}
}
