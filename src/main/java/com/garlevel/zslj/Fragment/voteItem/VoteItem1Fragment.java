/*
 * Shows one picture-vote subtopic: title, description, image and a grid of options. The subtopic
 * arrives as a Serializable argument under intent_vote_data; its subtopic type sets the maximum
 * number of picks, which is handed with a Handler to VoteGridAdapter, and the Handler shows a
 * limit toast for message 0. The detail button opens VoteDetailActivity with the title, text and
 * image.
 */
package com.garlevel.zslj.Fragment.voteItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.adapter.VoteGridAdapter;
import com.garlevel.domain.Votesubtopic;
import com.garlevel.systemdata.SystemIntentData;
import com.garlevel.tools.FinalBitmapTools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.VoteDetailActivity;

/**
 * 图片投票：子题的选项以图片网格显示（VoteGridAdapter 把所选写入 vote_map）
 */
@SuppressLint("HandlerLeak")
public class VoteItem1Fragment extends Fragment {

	private Votesubtopic votedata = null;
	/**
	 * Maximum number of options that may be picked; onCreateView replaces it with the subtopic
	 * type.
	 */
	private int choose_num = 1;

	/**
	 * The toast text reads choose_num when the message arrives, so it shows the value set in
	 * onCreateView.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 消息 0：所选超过 choose_num
			if (msg.what == 0)
				Toast.makeText(getActivity(), "最多选择" + choose_num + "个", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vote_gridview, container, false);
		// The fragment must be created with arguments holding the subtopic under this key.
		votedata = (Votesubtopic) getArguments().getSerializable(SystemIntentData.intent_vote_data);
		choose_num = votedata.getSubtopic_type();
		FinalBitmapTools bitmapTools = new FinalBitmapTools(getActivity());
		// forVoteImageLoader is called before loadPicByUtils loads the header image.
		bitmapTools.forVoteImageLoader();
		((TextView) v.findViewById(R.id.title)).setText(votedata.getTitle());
		((TextView) v.findViewById(R.id.newsDigest)).setText(votedata.getDescription());
		bitmapTools.loadPicByUtils((ImageView) v.findViewById(R.id.pic), votedata.getImage());
		((GridView) v.findViewById(R.id.gridview)).setAdapter(new VoteGridAdapter(getActivity(),
				votedata, mHandler, choose_num));
		v.findViewById(R.id.vote_detail).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// 有说明或图片才打开详情
				if (!TextUtils.isEmpty(votedata.getDescription()) || !TextUtils.isEmpty(votedata.getImage())) {
					// Extras passed on: title, detail and img.
					Intent intent = new Intent(getActivity(), VoteDetailActivity.class);
					intent.putExtra("title", votedata.getTitle());
					intent.putExtra("detail", votedata.getDescription());
					intent.putExtra("img", votedata.getImage());
					startActivity(intent);
				}
			}
		});
		return v;
	}
}
