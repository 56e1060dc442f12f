/*
 * Binds each comment's content, commenter and time into a comment_item row. The three TextViews
 * are looked up once and cached in a Holder kept in the row's tag, so a recycled row only has its
 * texts reset.
 */
package com.garlevel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlevel.domain.Comment;
import com.garlevel.zslj.R;

import java.util.List;

/**
 * Lists comments with their content, commenter and time.
 */
public class NewsCommentListAdapter extends BaseAdapter {
	Context context;

	List<Comment> list;

	LayoutInflater layoutInflater;
	
	public NewsCommentListAdapter(Context context, List<Comment> data) {
		this.context = context;
		this.list = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getView is never called with it.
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
		// The comment is read before the row is inflated or reused, so a position outside the list
		// throws before any view work.
		Comment comment = list.get(position);
		Holder holder = null;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.comment_item, null);
			holder = new Holder();
			holder.content = (TextView) convertView
					.findViewById(R.id.commentContent);
			holder.preson = (TextView) convertView
					.findViewById(R.id.commentPreson);
			holder.ptime = (TextView) convertView.findViewById(R.id.ptime);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.content.setText(comment.getContent());
		holder.preson.setText(comment.getCommentperson());
		holder.ptime.setText(comment.getPtime());
		// The tag is set on every bind. Only the first bind of a newly inflated row needs it, so
		// that later reuse finds the Holder.
		convertView.setTag(holder);
		return convertView;
	}

	class Holder {
		TextView content;
		TextView preson;
		TextView ptime;
	}

}
