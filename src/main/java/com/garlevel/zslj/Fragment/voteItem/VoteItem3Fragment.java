/*
 * Shows a two-sided vote subtopic: a header with title, description and image, and two opposing
 * items, each with its vote count, title and a select button. onCreateView reads the subtopic from
 * the fragment arguments, then finds the widgets, fills them, attaches click handlers and finally
 * sizes an item image by its share of the votes. Pressing one side's button marks it and records
 * that item in the shared SystemDataForApp.vote_map while removing the other side, so at most one
 * of the pair is held there. Only the first two vote items are read, and the header tap opens
 * VoteDetailActivity.
 */
package com.garlevel.zslj.Fragment.voteItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.domain.VoteItem;
import com.garlevel.domain.Votesubtopic;
import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.systemdata.SystemIntentData;
import com.garlevel.tools.FinalBitmapTools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.VoteDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩家单选，vs图片实现
 */
@SuppressLint("HandlerLeak")
public class VoteItem3Fragment extends Fragment {

	private View v = null;
	private int postion = 0;
	private Votesubtopic votedata = null;
	private ImageView pic;
	private TextView title;
	private RelativeLayout vote_detail;
	private TextView newsDigest;
	private ImageView viewpoint1_img;
	private ImageView viewpoint2_img;
	private Button viewpoint1_count;
	private Button viewpoint2_count;
	private ImageView support1;
	private ImageView support2;
	private TextView support1_text;
	private TextView support2_text;
	/**
	 * Replaced in getIntentData by whatever votedata.getVoteItems() returns; getWidthForView sums
	 * its first two entries.
	 */
	private List<VoteItem> dataList = new ArrayList<VoteItem>();
	private int choose_num = 1;
	private FinalBitmapTools bitmapTools = null;

	/**
	 * Shows the choice limit in a toast for message code 0; other codes are ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getActivity(), "最多选择" + choose_num + "个", 400)
						.show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragment_vote_vs, container, false);
		getIntentData();
		// All steps share one try: if initData or initListener throws, the later steps, including
		// the image sizing, are skipped and the partly filled view is returned.
		try {
			initView();
			initData();
			initListener();
			initImageView();
		} catch (Exception e) {
		}
		return v;

	}

	@SuppressLint("NewApi")
	private void initImageView() {
		// The share is taken from the first item and applied to viewpoint2_img. Example: counts 30
		// and 90 with screen_width 736 give 100*30/120 = 25, then 25*720 = 18000.
		int height = getWidthForView(dataList.get(0));
		Log.e("vote_height", " " + height);
		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) viewpoint2_img.getLayoutParams();
		// Only the width follows the vote share.
		para.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		// Removes the factor of 100 left by getWidthForView; continuing the example, 18000 / 100 =
		// 180 pixels.
		para.width = height / 100;
		viewpoint2_img.setLayoutParams(para);
	}

	@SuppressLint("ResourceAsColor")
	private void initListener() {

		vote_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!votedata.getDescription().equals("")
							|| !votedata.getImage().equals("")) {
						Intent intent = new Intent(getActivity(),
								VoteDetailActivity.class);
						intent.putExtra("title", votedata.getTitle());
						intent.putExtra("detail", votedata.getDescription());
						intent.putExtra("img", votedata.getImage());
						startActivity(intent);
					}
				} catch (Exception e) {
				}

			}
		});
		viewpoint1_count.setOnClickListener(new OnClickListener() {

			@SuppressLint("ResourceAsColor")
			@Override
			public void onClick(View v) {
				// The markers change before the map update, so the icons still switch even if the
				// map update throws and is caught.
				support1.setBackgroundResource(R.drawable.icon_data_select);
				support2.setBackgroundColor(Color.TRANSPARENT);
				try {
					// Putting this item and removing the other, both keyed by item id, keeps only
					// this side of the pair in the shared map; pressing again re-puts the same
					// entry, so repeats change nothing.
					SystemDataForApp.vote_map.put(votedata.getVoteItems().get(0)
							.getVoteitem_id(), votedata.getVoteItems().get(0));
					SystemDataForApp.vote_map.remove(votedata.getVoteItems().get(1)
							.getVoteitem_id());
				} catch (Exception e) {
				}

			}
		});

		viewpoint2_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				support2.setBackgroundResource(R.drawable.icon_data_select);
				support1.setBackgroundColor(Color.TRANSPARENT);
				try {
					// Mirror of the first button: it keeps only the second item of the pair in the
					// shared map.
					SystemDataForApp.vote_map.put(votedata.getVoteItems().get(1)
.getVoteitem_id(),
							votedata.getVoteItems().get(1));
					SystemDataForApp.vote_map.remove(votedata.getVoteItems().get(0)
							.getVoteitem_id());
				} catch (Exception e) {
				}

			}
		});

	}

	// 初始化数据
	private void initData() {

		try {
			bitmapTools = new FinalBitmapTools(getActivity());
			bitmapTools.forVoteImageLoader();
			// Used only by the limit toast; the two buttons themselves keep one side selected.
			choose_num = votedata.getSubtopic_type();
			Log.e("choose_num", "" + choose_num);

			title.setText(votedata.getTitle());
			newsDigest.setText(votedata.getDescription());
			bitmapTools.loadPicByUtils(pic, votedata.getImage());


			// Needs at least two vote items; with fewer, get throws, the catch ends initData here,
			// and the count and title labels keep their inflated text.
			viewpoint1_count.setText("支持："
					+ votedata.getVoteItems().get(0).getCount() + "票");
			viewpoint2_count.setText("支持："
					+ votedata.getVoteItems().get(1).getCount() + "票");
			support1_text.setText(votedata.getVoteItems().get(0).getTitle());
			support2_text.setText(votedata.getVoteItems().get(1).getTitle());
		} catch (Exception e) {
		}
	}

	// 初始化控件
	private void initView() {
		title = (TextView) v.findViewById(R.id.title);
		pic = (ImageView) v.findViewById(R.id.pic);
		newsDigest = (TextView) v.findViewById(R.id.newsDigest);
		viewpoint1_img = (ImageView) v.findViewById(R.id.viewpoint1_img);
		viewpoint2_img = (ImageView) v.findViewById(R.id.viewpoint2_img);
		viewpoint1_count = (Button) v.findViewById(R.id.viewpoint1_count);
		viewpoint2_count = (Button) v.findViewById(R.id.viewpoint2_count);
		support1 = (ImageView) v.findViewById(R.id.support1);
		support2 = (ImageView) v.findViewById(R.id.support2);
		vote_detail = (RelativeLayout) v.findViewById(R.id.vote_detail);
		support1_text = (TextView) v.findViewById(R.id.support1_text);
		support2_text = (TextView) v.findViewById(R.id.support2_text);
	}

	// 获取传过来的intent值
	private void getIntentData() {
		votedata = (Votesubtopic) getArguments().getSerializable(
				SystemIntentData.intent_vote_data);
		postion = getArguments().getInt(
				SystemIntentData.intent_votetopic_postion);
		// Must run before initImageView, which indexes this list.
		dataList = votedata.getVoteItems();
	}

	/**
	 * 按票数占比计算宽度（结果放大100倍）
	 * 
	 * @param obj
	 */
	private int getWidthForView(VoteItem obj) {
		int count = 0;
		int num = obj.getCount();
		Log.e("vote_height", num + "");
		// The total covers the first two items only; any further items are left out of the share.
		for (int i = 0; i < 2; i++) {
			VoteItem item = dataList.get(i);
			count += item.getCount();
		}

		Log.e("vote_height", count + "");
		// When this item has no votes, 0 is returned without dividing, which also covers both
		// counts being 0.
		if (num != 0) {
			// Integer division truncates the percent before multiplying: 1 vote of 3 gives 100/3 =
			// 33, so widths move in whole-percent steps of (screen_width - 16).
			return 100 * num / count * (SystemDataForApp.screen_width - 16);

		} else {
			return 0;
		}
	}

}
