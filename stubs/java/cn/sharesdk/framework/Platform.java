// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), which no registry serves.
// Third-party sign-in knows no account here: showUser answers the listener's onCancel.
package cn.sharesdk.framework;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;

	/** 分享参数（此处无内容） */
	public static class ShareParams {
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() { return name; }
	public PlatformDb getDb() { return db; }
	/** 存有用户id时视为已授权 */
	public boolean isValid() { return db.getUserId() != null; }
	public void removeAccount() { db.setUser(null, null, null); }
	public void setPlatformActionListener(PlatformActionListener l) { listener = l; }
	public void SSOSetting(boolean disabled) { ssoDisabled = disabled; }

	public void showUser(String account) {
		// Always cancels; ShareSDK authorizes and answers onComplete or onError.
		if (listener != null) listener.onCancel(this, ACTION_USER_INFOR);
	}
}
