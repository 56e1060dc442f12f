/*
 * Shows the subtopics of one vote topic as swipeable VoteItem2Fragment pages with indicator dots,
 * and submits the choices collected in the shared SystemDataForApp.vote_map. onCreate must read
 * the position before initData looks the topic up, and initSliding needs both the subtopic list
 * and the views from initView. next() refuses to submit until every subtopic has a selected entry
 * in the map. Any setup exception simply finishes the activity.
 */
package com.garlevel.zslj.vote;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garlevel.UI.SlideImageFooterLayout;
import com.garlevel.domain.Member;
import com.garlevel.domain.VoteItem;
import com.garlevel.domain.Votesubtopic;
import com.garlevel.server.VoteServer;
import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.systemdata.SystemIntentData;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.Fragment.voteItem.VoteItem2Fragment;
import com.garlevel.zslj.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VotepieActivity extends FragmentActivity {

    FragmentPagerAdapter adapter;
    private ViewGroup mImageCircleView = null;
    private ImageView[] mImageCircleViews;
    private SlideImageFooterLayout mSlideLayout;
    private ViewPager viewpager_vote;
    private Button subitm_data;

    private List<Votesubtopic> votes = null;
    /**
     * Index into SystemDataForApp.votes, or 0 when the intent carries none.
     */
    private int postion = 0;
    VoteServer server=new VoteServer();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pie_vote);
        try{
        getIntentData();
        initView();
        initData();
        initSliding();
        initListener();
        }catch (Exception e) {
            finish();
		}

    }

    private void initListener() {
        subitm_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    private void getIntentData() {
        postion = getIntent().getIntExtra(
                SystemIntentData.intent_vote_postion, 0);
    }

    private void initSliding() {
        // An empty subtopic list gives no dots and no pages.
        int len = votes.size();
        mSlideLayout = new SlideImageFooterLayout(this);
        //初始化小圆点
        mSlideLayout.setCircleImageLayout(len);
        mImageCircleViews = new ImageView[len];
        // 构造对应该图片的小圆点
        for (int i = 0; i < len; i++) {
            // 获得一个ImageView实例
            mImageCircleViews[i] = mSlideLayout.getCircleImageLayout(i);
            // Each dot is wrapped by mSlideLayout and added to the container from initView, one
            // per page.
            mImageCircleView.addView(mSlideLayout.getLinearLayout(mImageCircleViews[i], 10, 10));
        }
        adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        viewpager_vote.setAdapter(adapter);
        viewpager_vote.setCurrentItem(0);
        // Keeps every page's fragment alive instead of rebuilding it on swipe.
        viewpager_vote.setOffscreenPageLimit(len);
        adapter.notifyDataSetChanged();
        viewpager_vote.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Sets the chosen dot to selected and every other dot to none. For four pages and
                // position 3, dot 3 gets dot_selected1 and dots 0 to 2 get dot_none1.
                for (int i = 0; i < mImageCircleViews.length; i++) {
                    mImageCircleViews[position].setBackgroundResource(R.drawable.dot_selected1);

                    if (position != i) {
                        mImageCircleViews[i].setBackgroundResource(R.drawable.dot_none1);
                    }
                }
            }

            @Override
            public void onPageScrolled(int positionOffset, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private void initData() {
        // A position outside the topic list throws here, and onCreate turns that into finish().
        votes = SystemDataForApp.votes.get(postion).getVotesubtopics();
    }

    private void initView() {
        viewpager_vote = (ViewPager) findViewById(R.id.viewpager_vote);
        mImageCircleView = (ViewGroup) findViewById(R.id.layout_circle_images_dzb);
        subitm_data = (Button) findViewById(R.id.subitm_data);
    }

    public void goBack(View view) {
        super.onBackPressed();
    }

    /**
     * Treats a subtopic as answered only if some vote_map entry carries its subtopic id, and
     * submits only when every subtopic is answered.
     */
    public void next() {
        // 各项投票内容
        HashMap<Integer, VoteItem> vote_data = SystemDataForApp.vote_map;
        // 判断投票是否完整：每道题都要有选中的项
        int len = votes.size();
        Integer obj_id;
        Votesubtopic obj;
        int num = 0;
        Iterator<Integer> iterator;
        VoteItem item;
        for (int i = 0; i < len; i++) {
            num = 0;
            iterator = vote_data.keySet().iterator();
            obj = votes.get(i);
            obj_id = obj.getVotesubtopic_id();
            while (iterator.hasNext()) {
                item = vote_data.get(iterator.next());
                if (item.getVotesubtopic_id() != obj_id) {
                    num++;
                }
            }
            // num equals the map size only when every entry belongs to another subtopic. With
            // entries for subtopics 3 and 4 and subtopics 3, 4 and 9, the third gives num 2 of 2
            // and the toast names question 3. An empty map fails at question 1.
            if (num == vote_data.size()) {
                // 第i道题没有选择
                Animation shakeAnim = AnimationUtils.loadAnimation(this,
                        R.anim.shake_x);
                subitm_data.startAnimation(shakeAnim);
                String str_waring = getResources().getString(
                        R.string.vote_not_finish);
                str_waring = String.format(str_waring, i + 1);
                Toast.makeText(this, str_waring, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Member user = PublicValue.USER;
        // Submitted under the topic id read from the first subtopic.
        server.subitmVoteType0(user, vote_data, this,"" + votes.get(0).getVotetopic_id());
    }

      class TabPageIndicatorAdapter extends FragmentPagerAdapter {

        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every page uses VoteItem2Fragment, and the arguments carry that page's subtopic and
            // its index.
            Fragment fragment = new VoteItem2Fragment();
            Bundle args = new Bundle();
            args.putSerializable(SystemIntentData.intent_vote_data,
                    votes.get(position));
            args.putInt(SystemIntentData.intent_votetopic_postion, position);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "ok";
        }

        @Override
        public int getCount() {
            return votes.size();
        }
    }

}
