/*
 * Binds each VoteItem of a Votesubtopic to a grid cell showing its image, title, priority and vote
 * count, and lets the user toggle the cell's check image within a cap of choose_num. The checked
 * flag lives on the VoteItem itself, so it survives view recycling. The adapter mirrors that flag
 * in three places: chooseData by position, the shared SystemDataForApp.vote_map by item id, and
 * the selectTotal counter, which is reported through TextCallback. When the cap is reached,
 * tapping an unchecked cell posts message 0 to the supplied Handler instead of checking it.
 * Tapping the image opens VoteDetailActivity.
 */
package com.garlevel.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.domain.VoteItem;
import com.garlevel.domain.Votesubtopic;
import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.tools.Bimp;
import com.garlevel.tools.FinalBitmapTools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.VoteDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteGridAdapter extends BaseAdapter {
	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	/**
	 * Selected items keyed by adapter position; an entry is added when a cell is checked (or is
	 * already checked when the adapter is built) and removed when it is unchecked.
	 */
	public Map<Integer, VoteItem> chooseData = new HashMap<Integer, VoteItem>();
	private FinalBitmapTools bitmapTools;
	/**
	 * Number of items checked, counting those already checked when the adapter is built; together
	 * with Bimp.drr.size() it is compared against choose_num.
	 */
	private int selectTotal = 0;
	/**
	 * Maximum number of selections, counted together with Bimp.drr.size(); the constructor always
	 * overwrites this default of 1.
	 */
	private int choose_num = 1;

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	Activity act;
	private List<VoteItem> dataList;
	private Votesubtopic data;
	private Handler mHandler;

	/**
	 * Takes the items from data.getVoteItems() and counts those already flagged isSelected, so
	 * selectTotal and chooseData start out matching the data. For example, flags [true, false,
	 * true] give selectTotal 2 and chooseData keys 0 and 2. The loop is bounded by getCount(), so
	 * a null item list skips it.
	 */
	public VoteGridAdapter(Activity act, Votesubtopic data, Handler mHandler,
			int choose_num) {
		super();
		this.act = act;
		this.data = data;
		this.dataList = this.data.getVoteItems();
		this.mHandler = mHandler;
		bitmapTools = new FinalBitmapTools(act);
		// Called here so the loader is configured before any getView call uses
		// bitmapTools.loadPicByUtils.
		bitmapTools.forVoteImageLoader();
		this.choose_num = choose_num;// 多选项
		for (int i = 0; i < getCount(); i++) {
			if (dataList.get(i).isSelected) {
				selectTotal++;
				chooseData.put(i, dataList.get(i));
			}
		}
	}

	@Override
	public int getCount() {
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public interface TextCallback {
		public void onListen(int count);
	}

	class Holder {
		private ImageView iv;
		private TextView title;
		private TextView digest;
		private TextView count;
		private TextView num;
		private TextView num_but;
		private ImageView isselected_1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.vote_grid_item, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.title = (TextView) convertView.findViewById(R.id.titles);
			holder.digest = (TextView) convertView.findViewById(R.id.digest);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.num = (TextView) convertView.findViewById(R.id.num);
			holder.num_but = (TextView) convertView.findViewById(R.id.num_but);
			holder.isselected_1 = (ImageView) convertView
					.findViewById(R.id.isselected_1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final VoteItem item = dataList.get(position);
		bitmapTools.loadPicByUtils(holder.iv, item.getImage());
		holder.digest.setText("" + item.getTitle());
		holder.title.setText("" + item.getTitle());
		holder.num.setText("" + item.getPriority());
		holder.num_but.setText("" + item.getPriority());
		holder.count.setText(" " + item.getCount() + "票");
		holder.isselected_1.setImageResource(R.drawable.checkbox_off);
		// Each time a checked item is bound, selectTotal is reported to the callback again, so the
		// listener can receive the same count repeatedly while the grid scrolls.
		if (item.isSelected) {
			holder.isselected_1.setImageResource(R.drawable.icon_data_select);
			if (textcallback != null) {
				textcallback.onListen(selectTotal);
			}
		} else {
			holder.isselected_1.setImageResource(R.drawable.checkbox_off);
		}
		holder.isselected_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断单选还是多选的关键(如果choose_num为1是单选，大于1是多选)
				// A toggle is only allowed while Bimp.drr.size() plus selectTotal is below
				// choose_num; e.g. with choose_num 3, one entry in drr and one selection, one more
				// item may still be checked.
				if (Bimp.drr.size() + selectTotal < choose_num) {// 判断总数量是否超过规定的总数
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder.isselected_1
								.setImageResource(R.drawable.icon_data_select);
						selectTotal++;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						chooseData.put(position, item);
						SystemDataForApp.vote_map.put(
								item.getVoteitem_id(), item);
					} else if (!item.isSelected) {
						holder.isselected_1
								.setImageResource(R.drawable.checkbox_off);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						chooseData.remove(position);
						SystemDataForApp.vote_map.remove(item
								.getVoteitem_id());
					}
				} else if (Bimp.drr.size() + selectTotal >= choose_num) {
					if (item.isSelected) {
						item.isSelected = !item.isSelected;
						holder.isselected_1
								.setImageResource(R.drawable.checkbox_off);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						chooseData.remove(position);
						SystemDataForApp.vote_map.remove(item
								.getVoteitem_id());
					} else {
						Message message = Message.obtain(mHandler, 0);
						message.sendToTarget();
					}

				}

			}
		});

		// Opens the detail screen only when the item has a non-empty description or image. If
		// getDescription() returns null, the NullPointerException is caught and the tap does
		// nothing; a non-empty description skips the image check entirely.
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if (!item.getDescription().equals("")
							|| !item.getImage().equals("")) {
						Intent i = new Intent(act, VoteDetailActivity.class);
						i.putExtra("title", item.getTitle());
						i.putExtra("detail", item.getDescription());
						i.putExtra("img", item.getImage());
						act.startActivity(i);
					}
				} catch (Exception e) {
				}
			}
		});
		return convertView;
	}
}
