/*
 * Lists each VoteItem of a Votesubtopic as a row with a checkbox image and title. Tapping anywhere
 * on the row toggles the item under the cap choose_num, which is counted together with
 * Bimp.drr.size(). A toggle flips the item's own isSelected flag, keeps chooseData (by position)
 * and selectTotal in step, and reports the new count through TextCallback. A refused check posts
 * message 0 to the Handler.
 */
package com.garlevel.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevel.domain.VoteItem;
import com.garlevel.domain.Votesubtopic;
import com.garlevel.tools.Bimp;
import com.garlevel.zslj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteListViewAdapter extends BaseAdapter {
	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	public Map<Integer, VoteItem> chooseData = new HashMap<Integer, VoteItem>();
	/**
	 * Items checked through this adapter, counting those already checked when it is built; it
	 * does not write to SystemDataForApp.vote_map, so selections live only in chooseData and the
	 * item flags.
	 */
	private int selectTotal = 0;
	private int choose_num = 1;

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	Activity act;
	private List<VoteItem> dataList;
	private Votesubtopic data;
	private Handler mHandler;

	/**
	 * Seeds selectTotal and chooseData from items already flagged isSelected, so the cap check
	 * counts them from the first tap.
	 */
	public VoteListViewAdapter(Activity act, Votesubtopic data,
			Handler mHandler, int choose_num) {
		super();
		this.act = act;
		this.data = data;
		this.dataList = this.data.getVoteItems();
		this.mHandler = mHandler;
		this.choose_num = choose_num;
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
		private ImageView selected;
		private TextView digest;
		private RelativeLayout vote_choose_rl;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.vote_choose_item, null);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.digest = (TextView) convertView.findViewById(R.id.digest);
			holder.vote_choose_rl = (RelativeLayout) convertView.findViewById(R.id.vote_choose_rl);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final VoteItem item = dataList.get(position);
		holder.digest.setText("" + item.getTitle());
		// The icon is reset on each bind because a recycled row keeps the previous item's image.
		holder.selected.setImageResource(item.isSelected ? R.drawable.icon_data_select : R.drawable.checkbox_off);
		
		// The listener sits on the whole row layout rather than the checkbox, and it is replaced
		// on each bind so it toggles the item now shown.
		holder.vote_choose_rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断单选还是多选的关键(如果choose_num为1是单选，大于1是多选)
				// A new check is allowed only while Bimp.drr.size() plus selectTotal is below
				// choose_num.
				if (Bimp.drr.size() + selectTotal < choose_num) {// 判断总数量是否超过规定的总数
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder.selected
								.setImageResource(R.drawable.icon_data_select);
						selectTotal++;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						chooseData.put(position, item);
					} else if (!item.isSelected) {
						holder.selected.setImageResource(R.drawable.checkbox_off);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						chooseData.remove(position);
					}
				} else if (Bimp.drr.size() + selectTotal >= choose_num) {
					if (item.isSelected) {
						item.isSelected = !item.isSelected;
						holder.selected.setImageResource(R.drawable.checkbox_off);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						chooseData.remove(position);
					} else {
						Message message = Message.obtain(mHandler, 0);
						message.sendToTarget();
					}

				}

			}
		});
		
		return convertView;
	}
}
