package com.garlevel.zslj.Fragment;

import android.support.v4.app.Fragment;

public class IndexTab extends Fragment {

}
