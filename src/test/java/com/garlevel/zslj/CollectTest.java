/*
 * Robolectric test for collected news. It inserts 12 NewsPub rows through SqlHleper and checks
 * paging on the database directly. It then opens CollectActivity and checks page loading, the
 * end-of-data toast, the detail screen opened by stype, and row deletion.
 */
package com.garlevel.zslj;

import static com.garlevel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.garlevel.domain.NewsPub;
import com.garlevel.tools.SqlHleper;
import com.garlevel.zslj.detail.ImgNewsDetailActivity;
import com.garlevel.zslj.radio.RadioDetailActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectTest {
	static void add(int id, int stype) {
		NewsPub n = new NewsPub();
		n.setId(id);
		n.setTitle("新闻" + id);
		n.setStype(stype);
		new SqlHleper().addCollect(n, RuntimeEnvironment.getApplication());
	}

	static void tap(View row) {
		// A down event and an up event 1 ms apart at nearly the same point make a tap on the row.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 6, 5, 0));
	}

	@Test
	public void listsPagesDeletesAndOpensCollectedNews() throws Exception {
		// i % 2 gives stype 1 to odd ids and 0 to even ids; only id 12 gets stype 5.
		for (int i = 1; i <= 12; i++)
			add(i, i == 12 ? 5 : i % 2); // 12 是电台（stype 5）
		add(1, 1); // 再收藏一次：仍是一行，排到最前
		// With newest first and id 1 moved to the front, the order is 1, 12, 11, …, 3, 2. Page 2
		// of size 10 therefore holds 3 and then 2.
		List<NewsPub> second = new SqlHleper().getNewsList(RuntimeEnvironment.getApplication(), 2, 10);
		assertEquals(2, second.size());
		assertEquals(2, second.get(1).getId());

		CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
		assertTrue(waitUntil(() -> a.list.size() == 10));
		assertEquals("新闻1", a.list.get(0).getTitle());
		// 新闻12 comes second because id 12 was the last add before the repeat of id 1.
		assertEquals("新闻12", a.list.get(1).getTitle());
		a.onLoadMore();
		Thread.sleep(300); // 后台读完后、主线程处理前，列表照常布局
		a.listview.layout(0, 0, 480, 800);
		assertTrue(waitUntil(() -> a.list.size() == 12));
		a.onLoadMore();
		assertTrue(waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast())));

		// Row 0 is id 1 with stype 1 and opens ImgNewsDetailActivity; row 1 is id 12 with stype 5
		// and opens RadioDetailActivity with newsID 12.
		tap(a.adapter.getView(0, null, a.listview));
		assertEquals(ImgNewsDetailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		View row = a.adapter.getView(1, null, a.listview);
		tap(row);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(RadioDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(12, open.getIntExtra("newsID", 0));

		// Deleting row 1 (id 12) shrinks the in-memory list at once. The test waits for the
		// database to drop it, after which 新闻11 is second.
		row.findViewById(R.id.delete).performClick();
		assertEquals(11, a.list.size());
		assertTrue(waitUntil(() -> new SqlHleper().getNewsList(a, 1, 20).size() == 11));
		assertEquals("新闻11", new SqlHleper().getNewsList(a, 1, 20).get(1).getTitle());
	}
}
