package com.garlevel.zslj.other;

import android.app.Activity;

public class BrowserActivity extends Activity {

}
