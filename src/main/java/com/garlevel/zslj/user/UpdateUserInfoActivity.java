package com.garlevel.zslj.user;

import android.app.Activity;

public class UpdateUserInfoActivity extends Activity {

}
