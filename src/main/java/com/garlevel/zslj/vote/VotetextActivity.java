package com.garlevel.zslj.vote;

import android.app.Activity;

public class VotetextActivity extends Activity {

}
