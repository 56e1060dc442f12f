/*
 * Shows one vote subtopic as a header (title, description, image) above a grid of its vote items,
 * all built from the Votesubtopic passed in the fragment arguments. onCreateView reads the
 * arguments, then finds the widgets, fills them and the grid adapter, and attaches click handlers,
 * in that order, since each step uses what the one before set. Tapping the header or a grid cell
 * opens VoteDetailActivity with that entry's title, description and image. The adapter receives
 * mHandler and the subtopic type as its choice limit, and a message with what 0 on that handler
 * shows the limit in a toast.
 */
package com.garlevel.zslj.Fragment.voteItem;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlevel.adapter.VoteGridPieAdapter;
import com.garlevel.domain.Votesubtopic;
import com.garlevel.server.VoteServer;
import com.garlevel.systemdata.SystemIntentData;
import com.garlevel.tools.FinalBitmapTools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.VoteDetailActivity;

/**
 * GridView投票，饼状图实现
 */
@SuppressLint("HandlerLeak")
public class VoteItem2Fragment extends Fragment {

	private View v = null;
	private int postion = 0;
	private Votesubtopic votedata = null;
	private VoteGridPieAdapter adapter = null;
	private GridView gridview;
	private TextView newsDigest;
	private ImageView pic;
	private TextView title;
	private RelativeLayout vote_detail;
	/**
	 * Largest number of items that may be chosen; it is replaced by the subtopic type in initData
	 * and shown in the limit toast.
	 */
	private int choose_num = 1;
	private VoteServer server = new VoteServer();
	private FinalBitmapTools bitmapTools = null;

	/**
	 * Handed to the adapter in initData; only message code 0 is handled, and any other code is
	 * ignored.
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
		v = inflater.inflate(R.layout.fragment_vote_gridview_pie, container,
				false);
		// Runs outside the try, so missing arguments throw out of onCreateView instead of being
		// swallowed.
		getIntentData();
		// Any exception here is swallowed and the view is returned as far as it got; for example,
		// a failure in initData leaves the grid without an adapter and no listeners attached.
		try {
			initView();
			initData();
			initListener();
		} catch (Exception e) {
		}
		return v;

	}

	private void initListener() {

		vote_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The detail screen opens only when there is a description or an image to
					// show; a null getter result throws and is caught, so the tap then does
					// nothing.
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

		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// The cell position is used directly as an index into the subtopic's vote items;
				// unlike the header tap, there is no try here and no empty check.
				Intent intent = new Intent(getActivity(),
						VoteDetailActivity.class);
				intent.putExtra("title", votedata.getVoteItems().get(position)
						.getTitle());
				intent.putExtra("detail", votedata.getVoteItems()
						.get(position).getDescription());
				intent.putExtra("img", votedata.getVoteItems().get(position)
						.getImage());
				startActivity(intent);

			}

		});

	}

	// 初始化数据
	private void initData() {

		bitmapTools = new FinalBitmapTools(getActivity());
		bitmapTools.forVoteImageLoader();
		// Must be set before the adapter is built, since the adapter takes the limit as a
		// constructor argument.
		choose_num = votedata.getSubtopic_type();
		Log.e("choose_num", "" + choose_num);
		adapter = new VoteGridPieAdapter(getActivity(), votedata, mHandler,choose_num);
		gridview.setAdapter(adapter);
		title.setText(votedata.getTitle());
		newsDigest.setText(votedata.getDescription());
		bitmapTools.loadPicByUtils(pic, votedata.getImage());

	}

	// 初始化控件
	private void initView() {
		title = (TextView) v.findViewById(R.id.title);
		pic = (ImageView) v.findViewById(R.id.pic);
		newsDigest = (TextView) v.findViewById(R.id.newsDigest);
		gridview = (GridView) v.findViewById(R.id.gridview);
		vote_detail = (RelativeLayout) v.findViewById(R.id.vote_detail);
	}

	// 获取传过来的intent值
	private void getIntentData() {
		// The subtopic must have been put in the arguments under intent_vote_data; if getArguments
		// returns null this throws.
		votedata = (Votesubtopic) getArguments().getSerializable(
				SystemIntentData.intent_vote_data);
		postion = getArguments().getInt(
				SystemIntentData.intent_votetopic_postion);
	}

}
