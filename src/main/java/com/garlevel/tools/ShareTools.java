/*
 * Opens the ShareSDK one-key share dialog, either for a news item or for a vote. Both methods fill
 * the same fields, using one link for address, title link, url and site link, text cut to 20
 * characters plus an ellipsis, and an image URL. Both then switch to dialog mode, attach the
 * callback and show.
 */
package com.garlevel.tools;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.garlevel.domain.NewsPub;
import com.garlevel.zslj.R;

public class ShareTools {

	//分享对话框
	public void showShare(boolean silent,String platform,Context con,NewsPub data) {
		 OnekeyShare oks = new OnekeyShare();
		 // 分享时Notification的图标和文字
		 oks.setNotification(R.drawable.icon, con.getString(R.string.app_name));
		 // address是接收短信的手机号
		 String html_path = PublicValue.SERVERBASEURL+"html/"+data.getId()+".html";
		 // The link for a news item is SERVERBASEURL + "html/" + id + ".html"; an id of 42 gives
		 // ".../html/42.html".
		 oks.setAddress(html_path);
		 // title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和人人网和QQ空间使用，否则可以不提供
		 oks.setTitle(data.getTitle());
		 // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		 oks.setTitleUrl(html_path);
		 // text是分享文本，所有平台都需要这个字段 
		 
		 String body_cut = "";
		 // A body of 30 characters keeps its first 20, so the text is those 20 plus "……"; a null
		 // body leaves only "……".
		 if (data.getBody()==null) {
			 body_cut = "";
		} else if (data.getBody().length()>20) {
			 body_cut = data.getBody().substring(0, 20);
		} else {
			 body_cut = data.getBody();
		}
		 
		 oks.setText(body_cut+"……");
		 // url仅在微信（包括好友和朋友圈）中使用
		 oks.setUrl(html_path);
		 // site是分享此内容的网站名称，仅在QQ空间使用
		 oks.setSite(con.getString(R.string.app_name));
		 // siteUrl是分享此内容的网站地址，仅在QQ空间使用
		 oks.setSiteUrl(html_path);

		 // 设置该分享内容的地理位置，可以在新浪微博上看到
		 oks.setVenueName("");
		 // 设置该分享内容的地址描述，可以在微信好友上看到
		 oks.setVenueDescription("");
		 // 设置该分享内容的地理位置，可以在微信好友上看到
		 oks.setLatitude(0);
		 // 设置该分享内容的地理位置，可以在微信好友上看到
		 oks.setLongitude(0);
			
		 // 是否直接分享
		 oks.setSilent(false);
		
		 try {
			 // A null or empty face image list throws here, and the catch falls back to an empty
			 // image URL.
			 String imgUrl = PublicValue.IMAGESERVERPATH +data.getFaceimage().get(0).getPicsrc();
			 oks.setImageUrl(imgUrl);
		 } catch (Exception e) {// 图片加载不出来
			oks.setImageUrl("");
		 }

		 // With no platform given, the user picks one in the dialog; otherwise the share goes to
		 // that platform.
		 if (platform != null) {
			 oks.setPlatform(platform);
		 }

		 oks.setDialogMode();
		 oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		// 显示这个才是有一键分享和dialog的样式
		 oks.show(con);
	}
	
	
	/**
	 *分享对话框，针对投票
	 * @param silent
	 * @param platform
	 * @param con
	 * @param title
	 * @param detail
	 */
		public void showShareForVote(boolean silent,String platform,Context con,String title,String detail,String image_url) {
			 OnekeyShare oks = new OnekeyShare();
			 oks.setNotification(R.drawable.icon, con.getString(R.string.app_name));
			 // Votes link to a fixed download page instead of a per-item page, so every vote share
			 // points to the same place.
			 String html_path = "http://m.portal.example:4402/app/apk/Download.jsp";
			 oks.setAddress(html_path);
			 oks.setTitle(title);
			 // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
			 oks.setTitleUrl(html_path);
			 // text是分享文本，所有平台都需要这个字段 
			 String body_cut = "";
			 if (detail==null) {
				 body_cut = "";
			} else if (detail.length()>20) {
				 body_cut = detail.substring(0, 20);
			} else {
				 body_cut = detail;
			}
			 
			 oks.setText(body_cut+"……");
			 // url仅在微信（包括好友和朋友圈）中使用
			 oks.setUrl(html_path);
			 // site是分享此内容的网站名称，仅在QQ空间使用
			 oks.setSite(con.getString(R.string.app_name));
			 // siteUrl是分享此内容的网站地址，仅在QQ空间使用
			 oks.setSiteUrl(html_path);
			 // 设置该分享内容的地理位置，可以在新浪微博上看到
			 oks.setVenueName("");
			 // 设置该分享内容的地址描述，可以在微信好友上看到
			 oks.setVenueDescription("");
			 // 设置该分享内容的地理位置，可以在微信好友上看到
			 oks.setLatitude(0);
			 // 设置该分享内容的地理位置，可以在微信好友上看到
			 oks.setLongitude(0);
				
			 // 是否直接分享
			 oks.setSilent(false);
			 try {  
				 oks.setImageUrl(image_url);
			 } catch (Exception e) {// 图片加载不出来
				oks.setImageUrl("");
			 }

			 if (platform != null) {
				 oks.setPlatform(platform);
			 }
			 oks.setDialogMode();
			 oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
			// 显示这个才是有一键分享和dialog的样式
			 oks.show(con);
		}
	    
		class ShareContentCustomizeDemo implements ShareContentCustomizeCallback{
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			}
		
		}

}
