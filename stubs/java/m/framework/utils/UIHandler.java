// Stand-in for ShareSDK's m.framework.utils.UIHandler, which no registry serves:
// hands a message to the callback on the main thread.
package m.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {
	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
