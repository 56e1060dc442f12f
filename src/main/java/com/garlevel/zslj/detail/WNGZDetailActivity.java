package com.garlevel.zslj.detail;

import android.app.Activity;

public class WNGZDetailActivity extends Activity {

}
