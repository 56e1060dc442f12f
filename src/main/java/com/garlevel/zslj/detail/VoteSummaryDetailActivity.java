/*
 * Shows a vote summary with a title, detail text and image from the intent extras, plus an
 * animated next button and share link. onCreate runs initView first because the later steps use
 * the views it finds. Share sends the title, the detail text and the image path under
 * IMAGESERVERPATH_BIG. Next opens a vote screen chosen by action, passes action and position
 * along, and closes this page.
 */
package com.garlevel.zslj.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.systemdata.SystemIntentData;
import com.garlevel.tools.FinalBitmapTools;
import com.garlevel.tools.PublicValue;
import com.garlevel.tools.ShareTools;
import com.garlevel.zslj.R;
import com.garlevel.zslj.vote.VoteActivity;
import com.garlevel.zslj.vote.VotepieActivity;
import com.garlevel.zslj.vote.VotetextActivity;

public class VoteSummaryDetailActivity extends Activity {

	private TextView title;
	private TextView detail;
	private String title_str;
	private String detail_str;
	private ImageView img;
	private FinalBitmapTools bitmapTools;
	private String img_url;
	private ImageView t1_next;
	private TextView share;
	private Animation animationBottom;
	private Animation animationBottom1;
	/**
	 * Read from the action extra, default 0. It chooses the next screen: 0 opens VotetextActivity,
	 * 2 opens VotepieActivity, and 1 and 3 open VoteActivity.
	 */
	private int action=0;
	/**
	 * Read from the postion extra, default 0, and passed on unchanged.
	 */
	private int postion=0;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_vote_summary_detail);
			initView();
			getIntentData();
			initImage();
			initAnim();
			initListener();
	}
	private void initListener() {
		share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShareTools share = new ShareTools();
				// Uses the same relative image path that initImage loaded, set in front of
				// IMAGESERVERPATH_BIG instead.
				String url = PublicValue.IMAGESERVERPATH_BIG + img_url;
				share.showShareForVote(false, null, VoteSummaryDetailActivity.this,
						title_str, detail_str, url);
			}
		});
		t1_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// For an action outside 0 to 3, no screen is started, but the page still finishes.
				if(action==0){
					Intent intent=new Intent(VoteSummaryDetailActivity.this,VotetextActivity.class);
					intent.putExtra(SystemDataForApp.vote_action,action);
					intent.putExtra(SystemIntentData.intent_vote_postion, postion);
					startActivity(intent);
				}else if(action==2){
					Intent intent=new Intent(VoteSummaryDetailActivity.this,VotepieActivity.class);
					intent.putExtra(SystemDataForApp.vote_action,action);
					intent.putExtra(SystemIntentData.intent_vote_postion, postion);					
					startActivity(intent);
				}
				if(action==1){
					Intent intent=new Intent(VoteSummaryDetailActivity.this,VoteActivity.class);
					intent.putExtra(SystemDataForApp.vote_action,action);
					intent.putExtra(SystemIntentData.intent_vote_postion, postion);					
					startActivity(intent);
				}
				if(action==3){
					Intent intent=new Intent(VoteSummaryDetailActivity.this,VoteActivity.class);
					intent.putExtra(SystemDataForApp.vote_action,action);
					intent.putExtra(SystemIntentData.intent_vote_postion, postion);					
					startActivity(intent);
				}
				// Runs for every action, so going back from the vote screen skips this summary.
				finish();
			}
		});
	}
	private void initAnim() {
        // Each control gets its own animation resource, started once when the page is created.
        animationBottom = AnimationUtils.loadAnimation(this, R.anim.tutorail_bottom);
        animationBottom1 = AnimationUtils.loadAnimation(this, R.anim.tutorail_bottom1);
        t1_next.startAnimation(animationBottom);
        share.startAnimation(animationBottom1);
	}
	private void initImage() {
		img = (ImageView)findViewById(R.id.img);
		try{
			img_url = getIntent().getStringExtra("img");
			bitmapTools = new FinalBitmapTools(this);
			bitmapTools.forVoteImageLoader();
			bitmapTools.loadPicByUtils(img, img_url);
		}catch(Exception e){
			// A failure hides only the image; share still builds its URL from img_url.
			img.setVisibility(View.GONE);
		}
	}

	private void getIntentData() {
		title_str = getIntent().getStringExtra("title");
		detail_str = getIntent().getStringExtra("detail");
		title.setText(title_str);
		detail.setText(detail_str);
		action=getIntent().getIntExtra("action", 0);
		postion=getIntent().getIntExtra("postion", 0);
		// Logs action and position under the tag http_url.
		Log.e("http_url", action+"    "+postion);
	}
	private void initView() {
		title = (TextView)findViewById(R.id.title);
		detail = (TextView)findViewById(R.id.detail);
		t1_next=(ImageView)findViewById(R.id.t1_next);
		share=(TextView)findViewById(R.id.share);
	}

	public void goBack(View v){
		super.onBackPressed();
	}
}
