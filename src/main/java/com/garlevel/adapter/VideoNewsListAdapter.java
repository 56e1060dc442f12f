package com.garlevel.adapter;

import android.content.Context;

import com.garlevel.domain.NewsPub;

import java.util.List;

/**
 * 视频新闻列表，与图片新闻列表相同
 */
public class VideoNewsListAdapter extends ImgNewsListAdapter {
	public VideoNewsListAdapter(Context context, List<NewsPub> list) {
		super(context, list);
	}
}
