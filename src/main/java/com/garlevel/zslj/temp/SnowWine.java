package com.garlevel.zslj.temp;

import android.app.Activity;

public class SnowWine extends Activity {

}
