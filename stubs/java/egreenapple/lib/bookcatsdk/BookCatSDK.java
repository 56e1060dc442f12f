// Stand-in for the BookCat SDK (egreenapple.lib.bookcatsdk), which no registry serves:
// it always throws, so the caller opens the book page in a browser instead.
package egreenapple.lib.bookcatsdk;

import android.app.Activity;

public class BookCatSDK {
	public static void run(Activity activity) {
		throw new UnsupportedOperationException("BookCat SDK is not available");
	}
}
