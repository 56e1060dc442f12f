/*
 * Global constants and mutable static fields the app reads from anywhere: category ids, cache file
 * names, the logged-in member, font sizes and the server URLs. Each URL is built once from ADDRESS
 * when the class loads, so the other URL fields do not follow a later change to ADDRESS until
 * ToTestModle rebuilds them.
 */
package com.garlevel.tools;

import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.garlevel.domain.Category;
import com.garlevel.domain.GoodsCategory;
import com.garlevel.domain.Image;
import com.garlevel.domain.Member;

import java.util.ArrayList;
import java.util.List;

/**
 * 放置一些全局变量
 */
public final class PublicValue {
	
	// 便民栏的 stype
	public static final int  PM =-1000;
	
	public static int WIDTH;
	public static int HEIGHT;
	public static Drawable IMAGE;
	public static Image ADIMAGE;
	/**
	 * The category lists start empty rather than null, so callers can iterate them before any data
	 * is loaded.
	 */
	public static List<Category> CATEGORYS=new ArrayList<Category>();
	public static List<Category> IMGCATEGORYS=new ArrayList<Category>();
	public static List<Category> VIDEOCATEGORYS=new ArrayList<Category>();
	public static List<GoodsCategory> GOODSCATEGORYS=new ArrayList<GoodsCategory>();
	
	
	//默认
	public static final int XWKD=100000;//新闻快递
	/**
	 * The default ids run in one block from 100000 (XWKD) to 100005, while the movie ids use
	 * negative values, so the two sets cannot collide.
	 */
	public static final int YSDW=100001;//有事到我
	public static final int CONSUMPTIONNEWS=100002;//哈市消费快报
	public static final int LJQY=100003;//邻居圈子
	public static final int TZDBD=100004;//投资地北大
	public static final int VOICESHOW=100005;//声音秀
	
	public static final int MOVIEINFO=-100; //电影资讯
	public static final int MOVIEREVIEW=-101; //电影点评
	
	public static final String WORD_NEWS_CATEGORY_FILE="word_news_category";
	public static final String GOODS_CATEGORY_FILE="goods_category";
	public static final String IMG_NEWS_CATEGORY_FILE="img_news_category";
	public static final String VEDIO_NEWS_CATEGORY_FILE="vedio_news_category";
	public static final String AD_IMG_PATH="ad_img_path";
	
	/**
	 * USER is null while no member is set; readers have to check it before use.
	 */
	public static Member USER = null;
	public static Image faceImage=null;

	public static String ADDRESS = "m.portal.example:4402";
	public static String BASEURL = "http://"+ADDRESS+"/app/"; //接口访问的URL头
	public static String SERVERBASEURL = "http://"+ADDRESS+"/";
	/**
	 * Relative image paths take this mid-size prefix (used by ShareTools) or the big one below
	 * (used by FinalBitmapTools).
	 */
	public static String IMAGESERVERPATH = "http://"+ADDRESS+"/pic/mid/"; //获取服务器上的图片
	public static String IMAGESERVERPATH_BIG = "http://"+ADDRESS+"/pic/big/"; //获取服务器上的图片
	public static String MYUPLOADIMAGEPATH= "http://"+ADDRESS+"/pic/mid/"; //获取服务器上我自己上传的图片
	public static String HARDID = "xxxx";// 硬件id
	
	public static float SUPERBIG = 26;
	public static float BIG = 22;
	public static float MIDDEL = 18;
	public static float SMALL = 14;
	
	public static boolean haveNewsVision = false;
	
	public static String lastVersion = "";
	//图片暂存文件夹
	public static String tempImage = Environment.getExternalStorageDirectory().getPath()+"/zslj_temp/";
	/**
	 * The initial pager id is XWKD, i.e. 100000.
	 */
	public static int VIWEPAGERID = PublicValue.XWKD;
	
	
	/**
	 * Rebuilds the five URLs from the current ADDRESS, so assigning ADDRESS first and then calling
	 * this moves every endpoint to that host.
	 */
	public static void ToTestModle() {
		//测试模式
		PublicValue.BASEURL = "http://"+ADDRESS+"/app/";
		PublicValue.SERVERBASEURL = "http://"+ADDRESS+"/";
		PublicValue.IMAGESERVERPATH = "http://"+ADDRESS+"/pic/mid/";
		PublicValue.IMAGESERVERPATH_BIG = "http://"+ADDRESS+"/pic/big/";
		PublicValue.MYUPLOADIMAGEPATH = "http://"+ADDRESS+"/pic/mid/";
	}
}
