/*
 * Lists saved news items, each row showing a title and a delete button. A horizontal touch
 * movement of at least 20 pixels on a row toggles that row's delete button. A shorter touch opens
 * the detail screen chosen by the item's stype. Tapping delete removes the item from the held list
 * at once and starts a thread that deletes it by id through SqlHleper. The list is the caller's
 * own object, so these removals change it.
 */
package com.garlevel.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.garlevel.domain.NewsPub;
import com.garlevel.tools.SqlHleper;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.ImgNewsDetailActivity;
import com.garlevel.zslj.detail.NewsDetailActivity;
import com.garlevel.zslj.detail.VideoNewsDetailActivity;
import com.garlevel.zslj.radio.RadioDetailActivity;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
	List<NewsPub> list;

	LayoutInflater inflater;

	Context context;

	public CollectAdapter(Context context, List<NewsPub> data) {
		this.context = context;
		this.list = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an exception.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.collect_item, null);
			holder = new Holder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.delete = (Button) convertView.findViewById(R.id.delete);
		} else {
			holder = (Holder) convertView.getTag();
		}
		NewsPub newsPub = list.get(position);
		holder.title.setText(newsPub.getTitle());
		// The row's position is stored on the delete button. Both the delete click and the touch
		// listener read it back to find the item.
		holder.delete.setTag(position);
		holder.delete.setOnClickListener(new DeleteBtnClick());
		// The holder is stored in the tag on every bind, so a recycled row and the touch listener
		// can get it back.
		convertView.setTag(holder);
		// A fresh touch listener is attached on each bind, and each one keeps its own start
		// position.
		convertView.setOnTouchListener(new TouchListener());
		return convertView;
	}

	class Holder {
		TextView title;
		Button delete;
	}

	class DeleteBtnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// This position comes from the last bind. Calling notifyDataSetChanged after the
			// removal rebinds the rows, so the rows after the removed one get tags one lower.
			int position = (Integer) v.getTag();
			v.setVisibility(View.GONE);
			DeleteThread thread = new DeleteThread();
			// The id is read before list.remove, so the thread deletes the tapped item and not the
			// item that shifts into its place.
			thread.setNewsID(list.get(position).getId());
			thread.start();
			list.remove(position);
			notifyDataSetChanged();
		}
	}

	class DeleteThread extends Thread {
		int newsID;

		public void setNewsID(int newsID) {
			this.newsID = newsID;
		}

		@Override
		public void run() {
			SqlHleper sql = new SqlHleper();
			// The adapter's context must be an Activity, or this cast throws ClassCastException on
			// the worker thread.
			sql.deleteNews(newsID, (Activity) context);
		}
	}

	class TouchListener implements android.view.View.OnTouchListener {
		float startX;
		float endX;
		/**
		 * The threshold is compared against raw screen X positions, so it is in pixels, not dp.
		 */
		float minDistance = 20.0f;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				Log.v("xxxx", "ACTION_MOVE");
				break;
			// Falling through to return true on DOWN consumes the event, so the view keeps
			// receiving MOVE and UP for the same gesture.
			case MotionEvent.ACTION_DOWN:
				Log.v("xxxx", "ACTION_DOWN");
				startX = event.getRawX();
				break;
			case MotionEvent.ACTION_UP:
				Log.v("xxxx", "ACTION_UP");
				endX = event.getRawX();
				// For example, DOWN at x=100 and UP at x=130 give a distance of 30, which is at
				// least 20, so the delete button toggles. UP at x=110 gives 10, which opens the
				// item.
				float dis = Math.abs(startX - endX);
				if (dis >= minDistance) {
					// 横向滑动超过阈值时切换删除按钮的显示
					Holder holder = (Holder) v.getTag();
					if (holder.delete.getVisibility() == View.GONE) {
						holder.delete.setVisibility(View.VISIBLE);
					} else {
						holder.delete.setVisibility(View.GONE);
					}

				} else {
					Holder holder = (Holder) v.getTag();
					// The item is found through the position tag on the row's delete button, set
					// in getView.
					NewsPub newsPub = list.get((Integer) holder.delete.getTag());
					
					Intent in = new Intent();
					in.putExtra("newsID", newsPub.getId());
					// stype 0 to 2 and 5 each open their detail screen.
					switch (newsPub.getStype()) {
					case 0:
						in.setClass(context, NewsDetailActivity.class);
						break;
					case 1:
						in.setClass(context, ImgNewsDetailActivity.class);
						break;
					case 2:
						in.setClass(context, VideoNewsDetailActivity.class);
						break;
					case 5:
						in.setClass(context, RadioDetailActivity.class);
						break;
					}					
					context.startActivity(in);
					// Returning false here leaves the final UP unconsumed after the activity
					// starts.
					return false;
				}
				break;
			default:
				return false;
			}
			return true;
		}

	}

}
