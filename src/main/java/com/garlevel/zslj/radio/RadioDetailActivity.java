package com.garlevel.zslj.radio;

import com.garlevel.zslj.detail.VideoNewsDetailActivity;

/**
 * 电台详细：与视频新闻详细相同，播放器播放音频
 */
public class RadioDetailActivity extends VideoNewsDetailActivity {
}
