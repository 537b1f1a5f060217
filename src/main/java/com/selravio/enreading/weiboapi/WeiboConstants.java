/*
 * Holds the Weibo app key, redirect URL, requested permission scope, the broadcast action sent
 * after a successful authorization, and integer codes for four kinds of shared content.
 */
package com.selravio.enreading.weiboapi;

/**
 * 存放新浪微博的APP相关信息
 */
public interface WeiboConstants {

    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String REDIRECT_URL = "http://callback.example/share/sinaweibocallback";
    /**
     * Every piece but the last ends with a comma, so the joined scope is one comma-separated list.
     */
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"    //授权说明信息
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    /**
     * 新浪微博授权成功后，发送此广播进行接收
     */
    public static final String Auth_Success_Broadcaset_Action = "Auth_Success_Broadcaset_Action";
    
	/**
	 * Four distinct codes, 0 to 3.
	 */
	public static final int IMAGE_WEIBO_TYPE = 0;
	public static final int WEBPAGE_WEIBO_TYPE = 1;
	public static final int MUSIC_WEIBO_TYPE = 2;
	public static final int VIDEO_WEIBO_TYPE = 3;
    

}
