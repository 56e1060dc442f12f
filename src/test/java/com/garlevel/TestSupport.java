/*
 * Helpers for Robolectric tests. portal starts a PortalServer from inline JSON on a free port and
 * points PublicValue at it, and waitUntil drives the main looper while worker threads finish.
 */
package com.garlevel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlevel.portal.PortalServer;
import com.garlevel.tools.PublicValue;

import java.io.File;
import java.util.function.BooleanSupplier;

/** 测试用：启动门户替身并把应用指向它；等待后台线程与主线程消息 */
public class TestSupport {
	public static PortalServer portal(String json) throws Exception {
		PortalServer server = new PortalServer(json, new File("stubs/data"));
		PublicValue.ADDRESS = "127.0.0.1:" + server.start(0);
		PublicValue.ToTestModle();
		return server;
	}

	/** 反复执行主线程消息，直到条件成立（最多约 10 秒） */
	public static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
		// Each round runs queued main-thread messages before checking, so results posted with
		// runOnUiThread are applied first. Running out of rounds returns false instead of failing.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			Thread.sleep(50);
		}
		return false;
	}
}
