package com.garlevel.zslj.detail;

import android.app.Activity;

public class NewsCommentListActivity extends Activity {

}
