/*
 * Shows a vote's title, detail text and image, all taken from the intent extras title, detail and
 * img. initView must run before getIntentData, which writes into the text views that initView
 * finds; initImage then loads the image through FinalBitmapTools using its vote settings.
 */
package com.garlevel.zslj.detail;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlevel.tools.FinalBitmapTools;
import com.garlevel.zslj.R;

public class VoteDetailActivity extends Activity {

	private TextView title;
	private TextView detail;
	private String title_str;
	private String detail_str;
	private ImageView img;
	private FinalBitmapTools bitmapTools;
	private String img_url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_detail);
		initView();
		getIntentData();
		initImage();
	}
	private void initImage() {
		img = (ImageView)findViewById(R.id.img);
		try{
			img_url = getIntent().getStringExtra("img");
			bitmapTools = new FinalBitmapTools(this);
			bitmapTools.forVoteImageLoader();
			// Any exception during setup or loading hides the image view, and the page still
			// opens.
			bitmapTools.loadPicByUtils(img, img_url);
		}catch(Exception e){
			img.setVisibility(View.GONE);
		}
	}
	private void getIntentData() {
		title_str = getIntent().getStringExtra("title");
		detail_str = getIntent().getStringExtra("detail");
		title.setText(title_str);
		detail.setText(detail_str);
	}
	private void initView() {
		title = (TextView)findViewById(R.id.title);
		detail = (TextView)findViewById(R.id.detail);
	}

	/**
	 * Takes a View so it can serve as a click handler, and performs the normal back action.
	 */
	public void goBack(View v){
		super.onBackPressed();
	}
}
