// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), which no registry serves:
// the signed-in user of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId, userName, userIcon;

	public void setUser(String userId, String userName, String userIcon) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
	}

	public String getUserId() { return userId; }
	public String getUserName() { return userName; }
	public String getUserIcon() { return userIcon; }
}
