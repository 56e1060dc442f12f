// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK), which no registry serves.
package cn.sharesdk.framework;

public class ShareSDK {
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
