// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no registry serves:
// keeps what it is given and shows Android's own share chooser.
package cn.sharesdk.onekeyshare;

import java.util.HashMap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) { params.put("notifyIcon", icon); params.put("notifyTitle", title); }
	public void setAddress(String address) { params.put("address", address); }
	public void setTitle(String title) { params.put("title", title); }
	public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
	public void setText(String text) { params.put("text", text); }
	public void setUrl(String url) { params.put("url", url); }
	public void setSite(String site) { params.put("site", site); }
	public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
	public void setVenueName(String venueName) { params.put("venueName", venueName); }
	public void setVenueDescription(String d) { params.put("venueDescription", d); }
	public void setLatitude(float latitude) { params.put("latitude", latitude); }
	public void setLongitude(float longitude) { params.put("longitude", longitude); }
	public void setSilent(boolean silent) { params.put("silent", silent); }
	public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
	public void setPlatform(String platform) { params.put("platform", platform); }
	public void setDialogMode() { params.put("dialogMode", true); }
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback cb) { customizeCallback = cb; }

	/** 用系统的分享选择框分享标题、文字和链接 */
	public void show(Context context) {
		// Unlike ShareSDK's OnekeyShare, whose panel lists share platforms, this stub passes only
		// title, text and url to the chooser; image, platform, silent mode, location and the
		// customize callback are stored but never used.
		String title = (String) params.get("title");
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, params.get("text") + " " + params.get("url"));
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
