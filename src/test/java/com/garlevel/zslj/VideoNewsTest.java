/*
 * Checks the video tab and the video detail screen against a portal holding one picture item and
 * eleven video items, all in category 1. The tab shows a first page of ten, one load-more brings
 * the eleventh, and clicking a row opens VideoNewsDetailActivity, which shows that item's title,
 * body, author line, comments and video.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.garlevel.TestSupport;
import com.garlevel.UI.XListView;
import com.garlevel.portal.PortalServer;
import com.garlevel.tools.PublicValue;
import com.garlevel.zslj.Fragment.VideoNewsTab;
import com.garlevel.zslj.detail.VideoNewsDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoNewsTest {
	PortalServer portal;

	@After
	public void stop() {
		portal.stop();
	}

	@Test
	public void tabPagesAndDetailPlaysTheVideo() throws Exception {
		// Item 99 has stype 1, so it must stay out of the video list; only the eleven stype 2
		// items count toward 10 and 11.
		StringBuilder b = new StringBuilder("{'news':[{'id':99,'cid':1,'stype':1,'title':'图片'}");
		for (int i = 1; i <= 11; i++)
			b.append(",{'id':" + i + ",'cid':1,'stype':2,'title':'视频" + i + "','body':'正文" + i
					+ "','author':'记者','pubdatetime':'2026-12-04 08:00','flag':1,'images':[{'picsrc':'v" + i
					+ ".mp4'}],'comments':[{'commentperson':'甲','content':'好看'},{'commentperson':'乙','content':'不错'}]}");
		portal = TestSupport.portal(b.append("]}").toString());
		MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
		main.findViewById(R.id.rb_video).performClick();
		// Index 4 of fragments is the video tab that the rb_video click selected.
		VideoNewsTab tab = (VideoNewsTab) main.fragments.get(4);
		XListView list = (XListView) tab.getView().findViewById(R.id.newsListView);
		// XListView wraps its adapter in a HeaderViewListAdapter; counting the wrapped adapter
		// counts only news rows and leaves out the header and footer.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertTrue(waitUntil(() -> rows.getCount() == 10));
		tab.onLoadMore();
		assertTrue(waitUntil(() -> rows.getCount() == 11));

		// Position 1 is the first news row, after the header; its detail shows 视频11, so rows are
		// listed from the highest id down.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(VideoNewsDetailActivity.class.getName(), next.getComponent().getClassName());
		VideoNewsDetailActivity detail = Robolectric.buildActivity(VideoNewsDetailActivity.class, next).setup().get();
		TextView title = (TextView) detail.findViewById(R.id.title);
		assertTrue(waitUntil(() -> "视频11".equals(title.getText().toString())));
		assertEquals("正文11", ((TextView) detail.findViewById(R.id.content)).getText().toString());
		assertEquals("作者：记者　　2026-12-04 08:00", ((TextView) detail.findViewById(R.id.authorAndTime)).getText().toString());
		// Both seeded comments are added as children of the comment list.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.commentList)).getChildCount());
		VideoView video = (VideoView) detail.findViewById(R.id.videoView);
		// The video address is IMAGESERVERPATH followed by the item's picsrc.
		assertEquals(PublicValue.IMAGESERVERPATH + "v11.mp4", shadowOf(video).getVideoURIString());
		// Under the test's network state the detail shows the advice to use wifi.
		assertEquals("正在使用移动网络，建议使用wifi观看视频", ShadowToast.getTextOfLatestToast());
	}
}
