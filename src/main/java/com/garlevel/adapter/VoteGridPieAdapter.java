/*
 * Shows each VoteItem as a row with a checkbox, title, vote count and a bar whose width is the
 * item's share of all votes, scaled to the screen width. Checking follows the same cap as the grid
 * adapter. The item's own isSelected flag, chooseData by position, SystemDataForApp.vote_map by
 * item id and the selectTotal counter are updated together, and the new count is reported through
 * TextCallback. A refused check posts message 0 to the Handler.
 */
package com.garlevel.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlevel.domain.VoteItem;
import com.garlevel.domain.Votesubtopic;
import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.tools.Bimp;
import com.garlevel.zslj.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteGridPieAdapter extends BaseAdapter{
	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	public Map<Integer, VoteItem> chooseData = new HashMap<Integer, VoteItem>();
	/**
	 * Count of items checked here, counting those already checked when the adapter is built;
	 * added to Bimp.drr.size() when checking the cap.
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
	public VoteGridPieAdapter(Activity act,Votesubtopic data,Handler mHandler, int choose_num) {
		super();
		this.act = act;
		this.data = data;
		this.dataList = this.data.getVoteItems();
		this.mHandler = mHandler;
		this.choose_num = choose_num;//多选项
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
	class Holder{
		private ImageView selected;
		private ImageView  viewpoint;
		private TextView digest;
		private TextView count;
	}
		
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView==null) {
			holder=new Holder();
			convertView=View.inflate(act, R.layout.vote_choose_item,null);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.digest = (TextView) convertView.findViewById(R.id.digest);
			holder.viewpoint = (ImageView) convertView.findViewById(R.id.viewpoint);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final VoteItem item =dataList.get(position);
		
		holder.digest.setText(""+item.getTitle());
		holder.count.setText("  "+item.getCount()+"票");
		// The icon is set on every bind because a recycled view still shows the previous row's
		// state.
		holder.selected.setImageResource(item.isSelected ? R.drawable.checkbox_on : R.drawable.checkbox_off);
		
		// getWidthForView returns the share already multiplied by 100, so dividing by 100 below
		// yields pixels. For example, 3 of 12 votes on a 1080-wide screen gives 25 * 1080 = 27000,
		// and then a bar width of 270.
		int length = this.getWidthForView(item);
		Log.e("vote_height", ""+length);
        
        
        
		RelativeLayout.LayoutParams para;
		// The cast requires viewpoint's layout params to be RelativeLayout.LayoutParams; the
		// height is forced to fill the row while only the width varies.
		para = (RelativeLayout.LayoutParams) holder.viewpoint.getLayoutParams();
		para.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		para.width = length/100;
        holder.viewpoint.setLayoutParams(para);
		holder.selected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//判断单选还是多选的关键(如果choose_num为1是单选，大于1是多选)
				// Same cap rule as the grid adapter: a new check is allowed only while drr size
				// plus selectTotal is below choose_num.
				if(Bimp.drr.size() + selectTotal < choose_num){//判断总数量是否超过规定的总数
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder.selected.setImageResource(R.drawable.checkbox_on);
						selectTotal++;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						chooseData.put(position,item);
						SystemDataForApp.vote_map.put(item.getVoteitem_id(), item);
					} else if (!item.isSelected) {
						holder.selected.setImageResource(R.drawable.checkbox_off);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						chooseData.remove(position);
						SystemDataForApp.vote_map.remove(item.getVoteitem_id());
					}
				}else if(Bimp.drr.size() + selectTotal >= choose_num){
					if (item.isSelected) {
						item.isSelected = !item.isSelected;
						holder.selected.setImageResource(R.drawable.checkbox_off);
						selectTotal--;
						if (textcallback != null) {
							textcallback.onListen(selectTotal);
						}
						chooseData.remove(position);
						SystemDataForApp.vote_map.remove(item.getVoteitem_id());
					} else {
						Message message = Message.obtain(mHandler, 0);
						message.sendToTarget();
					}
				
				}
				
			}
		});
		
		
		return convertView;
	}
	/**
	 * Computes the integer percentage of all votes held by obj, then multiplies it by
	 * screen_width. An item with zero votes returns 0 before the division, so when every count is
	 * zero nothing is divided by a zero total. Integer division truncates, so 1 of 3 votes gives
	 * 33 rather than 33.3. The total is summed over dataList on every call.
	 */
	private int getWidthForView(VoteItem obj){
		int len = dataList.size();
		int total = 0;
		int width = obj.getCount();
		for(int i=0;i<len;i++){
			VoteItem voteItem = dataList.get(i);
			total=total+voteItem.getCount();
		}
		if(width!=0){
			width = (width*100)/total;
			width = width * SystemDataForApp.screen_width;
		}
		return width;
	}

}
