/*
 * Lists the vote topics held in SystemDataForApp.votes in a grid and opens the summary screen for
 * the tapped one. Before each tap is handled, and again after the summary screen returns,
 * cleanData empties the shared vote_map and unselects every vote item, so choices do not carry
 * over from one topic to the next. On return the vote data is also reloaded through VoteServer. A
 * user who is not logged in only gets a toast.
 */
package com.garlevel.zslj.vote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.garlevel.adapter.VoteMainListAdapter;
import com.garlevel.domain.VoteItem;
import com.garlevel.domain.VoteTopic;
import com.garlevel.server.VoteServer;
import com.garlevel.systemdata.SystemDataForApp;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.R;
import com.garlevel.zslj.detail.VoteSummaryDetailActivity;

import java.util.Iterator;
import java.util.List;

public class VoteMainActivity extends FragmentActivity {
    private GridView vote_list;
    private VoteMainListAdapter adapter;
    private List<VoteTopic> list = null;
    private int action = 0;
    VoteServer voteserver = new VoteServer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vote);
        // Setup errors are swallowed, so the screen stays up with whatever was set up before the
        // failure.
        try {
            initView();
            initData();
            initLinister();
        } catch (Exception e) {
        }

    }

    private void initLinister() {
        vote_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                cleanData();
                try {
                    // The topic's view type is passed on as action; if the lookup fails, action is
                    // reset to 0 and the tap is ignored.
                    action = list.get(position).getView_type();
                } catch (Exception e) {
                    action = 0;
                    return;
                }
                if (PublicValue.USER == null) {
                    Toast.makeText(getApplicationContext(),
                            R.string.vote_user_not_login, Toast.LENGTH_SHORT)
                            .show();
                }
                else {
                    Intent intent = new Intent(VoteMainActivity.this,
                            VoteSummaryDetailActivity.class);
                    intent.putExtra("title", list.get(position).getTitle());
                    intent.putExtra("detail", list.get(position)
                            .getDescription());
                    intent.putExtra("img", list.get(position).getImage());
                    intent.putExtra("action", action);
                    intent.putExtra("postion", position);
                    // onActivityResult does not check request code 0x10 and reacts to any result.
                    startActivityForResult(intent, 0x10);
                }
            }
        });
    }
    private void initData() {
        // list refers to the shared topic list, which also supplies the tapped topic's title,
        // description and image.
        list = SystemDataForApp.votes;
        adapter = new VoteMainListAdapter(list, this);
        vote_list.setAdapter(adapter);
    }

    private void initView() {
        vote_list = (GridView) findViewById(R.id.vote_gridview);
    }
    public void goBack(View view) {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload is requested before the selections are cleared.
        LoadVoteData();
        cleanData();
    }

    /**
     * Clears vote_map, then walks every item of every subtopic of every topic and unsets
     * isSelected. An exception stops the walk silently, so items not yet reached keep their state.
     */
    private void cleanData() {
        SystemDataForApp.vote_map.clear();
        try {
            int len = SystemDataForApp.votes.size();
            for (int i = 0; i < len; i++) {
                int len_1 = SystemDataForApp.votes.get(i).getVotesubtopics()
                        .size();
                for (int j = 0; j < len_1; j++) {
                    Iterator<VoteItem> iterator = SystemDataForApp.votes.get(i)
                            .getVotesubtopics().get(j).getVoteItems()
                            .iterator();
                    while (iterator.hasNext()) {
                        iterator.next().isSelected = false;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    private void LoadVoteData() {
        voteserver.getVoteBean();
    }

}
