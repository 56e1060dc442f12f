package com.garlevel.zslj.Fragment.voteItem;

import android.support.v4.app.Fragment;

public class VoteItem1Fragment extends Fragment {

}
