package com.selravio.enreading.net;

/**
 * 地址管理器
 * 统一管理接口地址
 */
public class Urls {

	/**
	 * 单词翻译接口
	 */
	public static final String TRANSLATION = "http://service.example/api/translateword";
	
	/**
	 * 微信获取access_token接口
	 */
    public final static String WEXIN_TOKEN="https://api.weixin.qq.com/sns/oauth2/access_token";
    
    /**
	 * 登陆接口
	 */
    public final static String LOGIN_URL="http://2.service.example/api/login";
    
    /**
     * 获取用户信息
     */
    public final static String USERINFO_URL="http://service.example/api/get_user";
    
    /**
     * 阅读文本列表
     */
    public final static String READINGLIST="http://service.example/api/get_video";
    
    /**
     * 今日推荐列表
     */
    public final static String LIST="http://service.example/api/todaylist";
    
    /**
     * 阅读排行榜列表
     */
    public final static String RANKLIST="http://service.example/api/get_ranklist";
    
    /**
     * 发音地址，%s为要朗读的文本
     */
    public static final String PLAY_URL = "http://tts.baidu.com/text2audio?lan=en&pid=101&ie=UTF-8&text=%s&spd=2";
    
    /**
     * 英式发音地址，%s为要朗读的文本
     */
    public static final String PLAY_UK_URL = "http://tts.baidu.com/text2audio?lan=uk&pid=101&ie=UTF-8&text=%s&spd=2";
    
    
    /**
     * 上传最新阅读日期
     */
    public final static String UPDATE_DATE="http://service.example/api/update_lastday";
    
    
    /**
     * 创建阅读记录
     */
    public final static String RECORD_URL="http://service.example/api/createrecord";
    
    /**
     * 获取记录详情
     */
    public final static String RECORD_INFO_URL="http://service.example/api/get_record";
    
    
    /**
     * 获取用户的记录列表
     */
    public final static String USER_RECORD_URL="http://service.example/api/get_userrecord";
    
    
    /**
     * 获取关注的好友的记录列表
     */
    public final static String FRIEND_RECORD_URL="http://service.example/api/get_friends_record";
   
    /**
     * 添加赞
     */
    public final static String SUBMIT_SCORE_URL="http://service.example/api/set_star";
    
    /**
     * 取消赞
     */
    public final static String DELETE_SCORE_URL="http://service.example/api/del_star";
    
    
    /**
     * 获取记录排行列表
     */
    public final static String RECORD_TIME_LIST="http://service.example/api/get_record_ranklist";
    
    /**
     * 获取最新记录列表，按时间排序
     */
    public final static String RECORD_NEW_LIST="http://service.example/api/get_record_bytime";
    
    /**
     * 获取最热记录列表，按赞排序
     */
    public final static String RECORD_STAR_LIST="http://service.example/api/get_record_bystar";
    
    /**
     * 获取关注的人的记录列表
     */
    public final static String RECORD_FOLLOW_LIST="http://service.example/api/get_record_byfollow";
    
    
    /**
     * 获取用户每天的阅读纪录
     */
    public final static String USERDAYINFO_URL="http://service.example/api/get_user_cal";
    
    /**
     * 获取关注列表
     */
    public final static String ATTENTION="http://service.example/api/get_friends";
    
    
    /**
     * 获取粉丝列表
     */
    public final static String FANS="http://service.example/api/get_followers";
    
    /**
     * 获取通知列表
     */
    public final static String NOTICE="http://service.example/api/get_notice";
    
    
    /**
     * 添加关注
     */
    public final static String ADDATTENTION="http://service.example/api/add_friend";
    
    
    /**
     * 取消关注
     */
    public final static String CANCELATTENTION="http://service.example/api/del_friend";
    
    
    /**
     * 获取评论列表
     */
    public final static String GETCOMMENT="http://service.example/api/get_comments";
    /**
     * 添加评论
     */
    public final static String ADDCOMMENT="http://service.example/api/add_comment";
    
    /**
     * 删除评论
     */
    public final static String DELETECOMMENT="http://service.example/api/del_comment";
    
    /**
     * 删除记录
     */
    public final static String DELETEVIDEO="http://service.example/api/del_record";
    
    
    /**
     * 获取最新通知id
     */
    public final static String MAX_NOTICE="http://service.example/api/get_max_notice";
    
    /**
     * 设置推送id
     */
    public final static String SET_PUSHID="http://service.example/api/set_pushid";
}
