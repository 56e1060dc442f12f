package com.garlevel.zslj.consume;

import android.app.Activity;

public class GoodsIusseActivity extends Activity {

}
