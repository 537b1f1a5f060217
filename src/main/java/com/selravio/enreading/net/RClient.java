/*
 * Maps each remote endpoint of the reading service to one method that puts its arguments into
 * name-value pairs or maps, sends them through a new HttpClients built from the caller's Context,
 * and turns the returned text into a model object through that model's static parse. RClient holds
 * no fields, so the methods share no state and can be called in any order. Every method catches
 * any Exception and prints its stack trace. If no model was produced, it returns a new model
 * marked with setError, so callers always get a non-null object and must read its error state
 * instead of catching. Only loadList also writes the raw reply to the cache through FileHelper.
 */
package com.selravio.enreading.net;

import android.content.Context;
import android.util.Log;

import com.selravio.enreading.model.AttentionList;
import com.selravio.enreading.model.CommentList;
import com.selravio.enreading.model.CommentMsgList;
import com.selravio.enreading.model.MaxNoticeList;
import com.selravio.enreading.model.MsgList;
import com.selravio.enreading.model.NoticeList;
import com.selravio.enreading.model.RankList;
import com.selravio.enreading.model.ReadingList;
import com.selravio.enreading.model.RecordInfoList;
import com.selravio.enreading.model.RecordList;
import com.selravio.enreading.model.RecordTimeList;
import com.selravio.enreading.model.SubmitScoreList;
import com.selravio.enreading.model.TranslationList;
import com.selravio.enreading.model.UserDayList;
import com.selravio.enreading.model.UserInfoDeleteList;
import com.selravio.enreading.model.UserInfoList;
import com.selravio.enreading.model.UserList;
import com.selravio.enreading.model.UserRecordList;
import com.selravio.enreading.model.VideoList;
import com.selravio.enreading.model.WeiXinToken;
import com.selravio.enreading.utils.FileHelper;
import com.xxb.yrzr.net.HttpClients;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Has no fields and no explicit constructor, so one instance can serve any number of calls, and
 * each call builds and drops its own HttpClients.
 */
public class RClient
{
	/**
	 * 获取今日静读列表
	 * @param context
	 * @param uid
	 * @return
	 */
	public VideoList loadList(Context context, String uid)
    {
		// Starts as null so that a failure before assignment, whether in the request or inside
		// parse, leaves it null and falls through to the error object built after the catch.
		VideoList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();

    		nvps.add(new BasicNameValuePair("uid", uid));

    		// Sends uid as the only form field. A null uid is passed on as given, unlike
    		// loadLoginInfo, which replaces it with an empty string.
    		String result = client.doPost("http://app.example/api/todaylist",  nvps);
    		list = VideoList.parse(result);
    		
    		String resultFileName;
    		
    		// The cache name is keyed by uid so each account on one device keeps its own copy: uid
    		// "42" gives "42rlist_file.dat", and a null uid gives "rlist_file.dat".
    		if (uid != null)
    		{
    			resultFileName = uid + "rlist_file.dat";
    		}
    		else
    		{
    			resultFileName ="rlist_file.dat";
    		}
    		
    		// Runs after parse, so the raw text is cached even when parse returns null, but
    		// skipped when parse throws. If this write itself throws, the already parsed list is
    		// returned rather than an error object.
    		FileHelper.set(resultFileName, FileHelper.CACHE, result);
		}
    	catch (Exception e)
		{
    		// Any exception from building the client, the request, parse or the cache write is
    		// only printed, and the method continues to the null check below.
    		e.printStackTrace();
		}
    	
    	// Reached with null after a caught exception before assignment or when parse returned
    	// null. The empty VideoList marked by setError takes its place, so the method never
    	// returns null.
    	if (list == null)
    	{
    		list = new VideoList();
    		list.setError();
    	}
    	
    	return list;
    }
	/**
	 * 单词翻译
	 * @param context
	 * @param text
	 */
	public TranslationList loadTranslationList(Context context, String text)
	{
		TranslationList tList = null;
		try
		{
			HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		// The text to translate goes in the single field w. The reply is parsed but, unlike
    		// loadList, not cached.
    		nvps.add(new BasicNameValuePair("w", text));
    		String result = client.doPost("http://app.example/api/translateword",  nvps);
    		
    		tList = TranslationList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
		
		if (tList == null)
		{
			tList = new TranslationList();
			tList.setError();
    	}
    	
    	return tList;
	}
	
	/**
	 * 录音提交
	 * @param context
	 * @param uid
	 * @param svid
	 * @param bid
	 * @param recordFilePath
	 * @param length
	 * @return
	 */
	public RecordList submitRecording(Context context, String uid, String svid, String bid,
				String recordFilePath, String length)
    {
		RecordList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		
    		// Text fields go in a Map here, not a NameValuePair list, because this call uses the
    		// doPost overload that takes both a field map and a separate file map.
    		Map<String, String> nvps = new HashMap<String, String>();
    		nvps.put("uid", uid);
    		nvps.put("svid", svid);
    		nvps.put("bid", bid);
    		nvps.put("length", length);
    		
    		Map<String, File> fileParams = new HashMap <String, File>();
			// The recording is passed by path only, and nothing here checks that the file exists.
			// A null recordFilePath makes the File constructor throw NullPointerException, which
			// the catch turns into an error RecordList.
			fileParams.put("userfile", new File(recordFilePath));
			
    		String result = client.doPost("http://app.example/api/createrecord", nvps, fileParams);
    		// Logs the full server reply under the tag test1. This is the only method in the class
    		// that uses that tag.
    		Log.i("test1", "result " + result);
    		list = RecordList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new RecordList();
    		// The same error RecordList stands for a bad path, a failed request or an unparsable
    		// reply, so the caller cannot tell these cases apart from this object.
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 获取用户信息
	 * @param context
	 * @param uid
	 * @param year
	 * @param month
	 * @param begin_id
	 * @param login_uid
	 * @return
	 */
	public UserList loadUserInfo(Context context, String uid, int year, int month, String begin_id, String login_uid)
    {
		UserList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("login_uid", login_uid));
    		
    		String result = client.doPost("http://app.example/api/get_user",  nvps);
    		
    		// Logged before parse, so the raw reply shows in the log even when parse throws.
    		Log.i("test", "result111 " + result);
    		list = UserList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new UserList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 获取录音日期列表
	 * @param context
	 * @param uid
	 * @param year
	 * @param month
	 * @return
	 */
	public UserDayList loadUserDaysInfo(Context context, String uid, int year, int month)
    {
		UserDayList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		// Year and month are sent as plain decimal text through String.valueOf, with no range
    		// check or zero padding: month 3 is sent as "3", not "03".
    		nvps.add(new BasicNameValuePair("year", String.valueOf(year)));
    		nvps.add(new BasicNameValuePair("month", String.valueOf(month)));

    		String result = client.doPost("http://app.example/api/get_user_cal",  nvps);
    		list = UserDayList.parse(result);
    		// Logged after parse, so a parse exception skips this log line.
    		Log.i("test", "result " + result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new UserDayList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 获取用户录音成绩列表
	 * @param context
	 * @param uid
	 * @param begin_id	录音id
	 * @return
	 */
	public UserRecordList loadUserRecordInfo(Context context, String uid, String begin_id)
    {
		UserRecordList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();

    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("begin_id", begin_id));
    		
    		// begin_id is passed alongside uid unchanged, and the reply parses into
    		// UserRecordList, the same type loadFriendRecordInfo returns.
    		String result = client.doPost("http://app.example/api/get_userrecord", nvps);
    		Log.i("test", "result " + result);
    		list = UserRecordList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new UserRecordList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 获取录音成绩列表
	 * @param context
	 * @param uid
	 * @param begin_id	录音id
	 * @return
	 */
	public UserRecordList loadFriendRecordInfo(Context context, String uid, String begin_id)
    {
		UserRecordList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();

    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("begin_id", begin_id));
    		
    		// Same request shape as loadUserRecordInfo but sent to the friends-record endpoint.
    		// Because both methods return UserRecordList, one result handler can serve both.
    		String result = client.doPost("http://app.example/api/get_friends_record", nvps);

    		list = UserRecordList.parse(result);
    		Log.i("test", "result " + result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new UserRecordList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	
	/**
	 * 记录接口,用来获取某个录音的详细信息(音源信息 分数 点赞数)
	 * @param context
	 * @param rid
	 * @return
	 */
	public RecordInfoList loadRecordInfo(Context context, String rid)
    {
		RecordInfoList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();

    		// rid alone selects the record. The reply parses into RecordInfoList.
    		nvps.add(new BasicNameValuePair("rid", rid));

    		String result = client.doPost("http://app.example/api/get_record", nvps);

    		list = RecordInfoList.parse(result);
    		Log.i("test", "result " + result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new RecordInfoList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 点赞
	 * @param context
	 * @param uid
	 * @param rid
	 * @return
	 */
	public SubmitScoreList loadSubmitScoreInfo(Context context, String uid, String rid)
    {
		SubmitScoreList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();

    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("rid", rid));

    		// set_star here and del_star in loadDeleteScoreInfo take the same uid and rid, and
    		// both parse into SubmitScoreList, so setting and removing use one result type.
    		String result = client.doPost("http://app.example/api/set_star", nvps);

    		list = SubmitScoreList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new SubmitScoreList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 取消点赞
	 * @param context
	 * @param uid
	 * @param rid
	 * @return
	 */
	public SubmitScoreList loadDeleteScoreInfo(Context context, String uid, String rid)
    {
		SubmitScoreList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("rid", rid));

    		String result = client.doPost("http://app.example/api/del_star", nvps);
    		Log.i("test", "result " + result);
    		list = SubmitScoreList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new SubmitScoreList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 删除评论
	 * @param context
	 * @param uid
	 * @param rid
	 * @param commentId
	 * @return
	 */
	public CommentMsgList loadDeleteCommentInfo(Context context, String uid, String rid,String commentId)
    {
		CommentMsgList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();

    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("rid", rid));
    		// The comment is named by comment_id together with uid and rid. The reply parses into
    		// CommentMsgList, not the MsgList that onAddCommentList returns.
    		nvps.add(new BasicNameValuePair("comment_id", commentId));
    		

    		String result = client.doPost("http://app.example/api/del_comment", nvps);
    		Log.i("test", "result " + result);
    		list = CommentMsgList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new CommentMsgList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	
	/**
	 * 拉取登陆信息
	 * @param context
	 * @param uid
	 * @param token
	 * @param type
	 * @param loginid
	 * @param expire
	 */
	public UserInfoList loadLoginInfo(Context context, String uid,
			String token, String type, String loginid, String expire)
    {
		UserInfoList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		String uidStr;
    		// A null uid is replaced by the empty string before sending, so the uid field always
    		// carries a non-null value. The other four values are passed unchanged, null included.
    		if (uid == null)
    		{
    			uidStr = "";
    		}
    		else
    		{
    			uidStr = uid;
    		}
    		
    		nvps.add(new BasicNameValuePair("uid", uidStr));
    		nvps.add(new BasicNameValuePair("type", type));
			nvps.add(new BasicNameValuePair("loginid", loginid));
    		nvps.add(new BasicNameValuePair("token", token));
    		nvps.add(new BasicNameValuePair("expire", expire));
    		
    		// The only app request sent over https, to a host separate from the other endpoints.
    		// It carries the login token and expire values.
    		String result = client.doPost("https://2.app.example/api/login",  nvps);
    		list = UserInfoList.parse(result);
    		
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new UserInfoList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 拉取录音排行榜
	 * @param context
	 * @return
	 */
	public RecordTimeList loadRecordTimeList(Context context)
    {
		RecordTimeList list = null;
    	try
		{
		   HttpClients client = new HttpClients(context);

		   // Uses the doPost overload with no parameters, so no user id goes with this request.
		   // The same holds for the three get_record_by lists and loadRankList below.
		   String result = client.doPost("http://app.example/api/get_record_ranklist");
    		
		   list = RecordTimeList.parse(result);

		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new RecordTimeList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	
	/**
	 * 获取分享给我的文章列表
	 * @param context
	 * @return
	 */
	public VideoList loadRecordbystarList(Context context)
    {
		// This method and the next two differ only in endpoint. All three parse into VideoList
		// like loadList, but none of them caches the reply.
		VideoList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		
    		String result = client.doPost("http://app.example/api/get_record_bystar");
    		Log.i("test", "result " + result);
    		list = VideoList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new VideoList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 获取关注用户的文章列表
	 * @param context
	 * @return
	 */
	public VideoList loadRecordbyfollowList(Context context)
    {
		VideoList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);

    		String result = client.doPost("http://app.example/api/get_record_byfollow");
    		Log.i("test", "result " + result);
    		list = VideoList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new VideoList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 获取最新静读文章列表
	 * @param context
	 * @return
	 */
	public VideoList loadRecordbynewList(Context context)
    {
		VideoList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);

    		String result = client.doPost("http://app.example/api/get_record_bytime");
    		Log.i("test", "result " + result);
    		list = VideoList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new VideoList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 拉取排行榜
	 * @param context
	 * @return
	 */
	public RankList loadRankList(Context context)
    {
		RankList list = null;
    	try
		{
		   HttpClients client = new HttpClients(context);

		   String result = client.doPost("http://app.example/api/get_ranklist");
		   
		   list = RankList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new RankList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 获取文章列表 
	 * @param context
	 * @param vid
	 * @param uid
	 * @return
	 */
	public ReadingList loadReadingList(Context context, String vid, String uid)
    {
		ReadingList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    	    // vid and uid are sent together in one post. The reply parses into ReadingList.
    	    nvps.add(new BasicNameValuePair("vid", vid));
    	    nvps.add(new BasicNameValuePair("uid", uid));
    	    
    		String result = client.doPost("http://app.example/api/get_video", nvps);
    		
    		list = ReadingList.parse(result);
    		Log.i("test", "test " + result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new ReadingList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 删除视频
	 * @param context
	 * @param uid
	 * @param rid
	 * @return
	 */
	public UserInfoDeleteList onDeleteVideo(Context context, String uid, String rid)
    {
		UserInfoDeleteList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();

    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("rid", rid));

    		// The record to delete is named by rid, with uid sent alongside. The reply parses into
    		// UserInfoDeleteList.
    		String result = client.doPost("http://app.example/api/del_record", nvps);
    		
    		list = UserInfoDeleteList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new UserInfoDeleteList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 更新用户静读日期
	 * @param context
	 * @param uid
	 * @param date
	 * @return
	 */
	public MsgList onUpdateDate(Context context, String uid, String date)
    {
		MsgList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();

    		nvps.add(new BasicNameValuePair("uid", uid));
    		// The date string is sent unchanged as lastday. Nothing here checks or reformats it,
    		// so the caller must supply the format the server expects.
    		nvps.add(new BasicNameValuePair("lastday", date));

    		String result = client.doPost("http://app.example/api/update_lastday", nvps);
    		
    		list = MsgList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new MsgList();
    		list.setError();
    	}
    	
    	return list;
    }
	
	/**
	 * 设置推送id
	 * @param context
	 * @param uid
	 * @param pushId
	 * @return
	 */
    public MsgList onSetPush(Context context, String uid, String pushId)
    {
		MsgList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("pushid", pushId));
    		// pushtype is always the fixed string "3". Only uid and pushid change from call to
    		// call.
    		nvps.add(new BasicNameValuePair("pushtype", "3"));
    		
    		String result = client.doPost("http://app.example/api/set_pushid", nvps);
    		
    		// Logs the reply together with the uid and pushId that were sent, after the request
    		// returns.
    		Log.i("test", "result " + result + " " + uid + " " + pushId);
    		list = MsgList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new MsgList();
    		list.setError();
    	}
    	
    	return list;
    }
	    
    /**
     * 关注
     * @param context
     * @param uid
     * @param fid
     * @return
     */
    public MsgList addAttention(Context context, String uid, String fid)
    {
    	MsgList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("fid", fid));
    		
    		// From here on, the methods use doGet instead of doPost. The same uid and fid pair
    		// drives both add_friend here and del_friend in cancelAttention, and both replies
    		// parse into MsgList.
    		String result = client.doGet("http://app.example/api/add_friend", nvps);
    		Log.i("test", "result addAttention" + result);
    		list = MsgList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new MsgList();
    		list.setError();
    	}
    	return list;
    }
    
    /**
     * 取消关注
     * @param context
     * @param uid
     * @param fid
     * @return
     */
    public MsgList cancelAttention(Context context, String uid, String fid)
    {
    	MsgList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("fid", fid));
    		
    		String result = client.doGet("http://app.example/api/del_friend", nvps);
    		
    		Log.i("test", "result cancelAttention" + result);
    		
    		list = MsgList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new MsgList();
    		list.setError();
    	}
    	return list;
    }
    
    /**
     * 获取提醒列表
     * @param context
     * @param uid
     * @param type
     * @param mid
     * @return
     */
    public NoticeList onNoticeList(Context context, String uid, String type, String mid)
    {
    	NoticeList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("type", type));
    		nvps.add(new BasicNameValuePair("mid", mid));


    		String result = client.doGet("http://app.example/api/get_notice", nvps);
    		
    		Log.i("test", "result onNoticeList  " + uid + "   " + result);
    		

    		list = NoticeList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new NoticeList();
    		list.setError();
    	}
    	return list;
    }
    
    /**
     * 获取粉丝列表
     * @param context
     * @param uid
     * @param login_uid
     * @return
     */
    public AttentionList onFanslist(Context context,String uid,String login_uid)
    {
    	AttentionList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("login_uid", login_uid));
    		
    		// get_followers here and get_friends in onAttentionlist take the same uid and
    		// login_uid, and both parse into AttentionList.
    		String result = client.doGet("http://app.example/api/get_followers",  nvps);
    		Log.i("test", "result  " + uid + "   " + result);
    		
    		list = AttentionList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new AttentionList();
    		list.setError();
    	}
    	
    	return list;
    }

    /**
     * 获取我的关注列表
     * @param context
     * @param uid
     * @param login_uid
     * @return
     */
    public AttentionList onAttentionlist(Context context,String uid,String login_uid)
    {
    	AttentionList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("login_uid", login_uid));
    		
    		// Logged before the request and holds only uid, so this line appears even when doGet
    		// then throws.
    		Log.i("test", "result  " + uid + "   ");
    		String result = client.doGet("http://app.example/api/get_friends",  nvps);
    		
    		list = AttentionList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new AttentionList();
    		list.setError();
    	}
    	
    	return list;
    }
    
    /**
     * 获取红点提醒数目
     * @param context
     * @param uid
     * @return
     */
    public MaxNoticeList onMaxNoticeList(Context context, String uid)
    {
    	MaxNoticeList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		
    		// As in onAttentionlist, logged before the request with uid only, so the reply itself
    		// is not logged.
    		Log.i("test", "result  " + uid + "   ");
    		String result = client.doGet("http://app.example/api/get_max_notice",  nvps);
    		
    		list = MaxNoticeList.parse(result);
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new MaxNoticeList();
    		list.setError();
    	}
    	
    	return list;
    }

    /**
     * 添加评论
     * @param context
     * @param uid
     * @param rid
     * @param comment
     * @return
     */
    public MsgList onAddCommentList(Context context, String uid, String rid, String comment)
    {
    	MsgList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		nvps.add(new BasicNameValuePair("uid", uid));
    		nvps.add(new BasicNameValuePair("rid", rid));
    		nvps.add(new BasicNameValuePair("comment", comment));
    		
    		// The comment text travels as a query parameter through doGet, together with uid and
    		// rid.
    		String result = client.doGet("http://app.example/api/add_comment", nvps);
    		
    		Log.i("test", "onAddCommentList " + result);
    		list = MsgList.parse(result);
    		
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new MsgList();
    		list.setError();
    	}
    	return list;
    }
    
    /**
     * 获取视频评论列表
     * @param context
     * @param type
     * @param rid
     * @param cid
     * @return
     */
    public CommentList onGetCommentList(Context context, String type, String rid, String cid)
    {
    	CommentList list = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		// The list is chosen by type, rid and cid. Unlike most lookups in this class, no user
    		// id is sent.
    		nvps.add(new BasicNameValuePair("type", type));
    		nvps.add(new BasicNameValuePair("rid", rid));
    		nvps.add(new BasicNameValuePair("cid", cid));
    		
    		String result = client.doGet("http://app.example/api/get_comments", nvps);
    		
    		Log.i("test", "onGetCommentList " + result);
    		list = CommentList.parse(result);
    		
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (list == null)
    	{
    		list = new CommentList();
    		list.setError();
    	}
    	return list;
    }
    
    /**
     * 获取access_token
     * @param context
     * @param appid
     * @param secret
     * @param code
     * @return
     */
    public WeiXinToken getWeiXinToken(Context context, String appid,String secret,String code)
    {
    	WeiXinToken mWeiXinToken = null;
    	try
		{
    		HttpClients client = new HttpClients(context);
    		List<NameValuePair> nvps = new ArrayList <NameValuePair>();
    		
    		// These four fields form an OAuth 2.0 authorization-code exchange: code is traded,
    		// together with appid and secret, for an access token.
    		nvps.add(new BasicNameValuePair("appid", appid));
    		nvps.add(new BasicNameValuePair("secret", secret));
    		nvps.add(new BasicNameValuePair("code", code));
    		nvps.add(new BasicNameValuePair("grant_type", "authorization_code"));
    		
    
    		// Calls the public WeChat OAuth endpoint directly over https rather than going through
    		// the app server.
    		String result = client.doGet("https://api.weixin.qq.com/sns/oauth2/access_token", nvps);
    		// the response carries the access token, so it is not written to the log
    		Log.i("test", "getWeiXinToken received");
    		// Only a null parse result or an exception leads to setError below. Whatever parse
    		// builds from the reply is returned as is.
    		mWeiXinToken = WeiXinToken.parse(result);
    		
		}
    	catch (Exception e)
		{
    		e.printStackTrace();
		}
    	if (mWeiXinToken == null)
    	{
    		mWeiXinToken = new WeiXinToken();
    		mWeiXinToken.setError();
    	}
    	return mWeiXinToken;
    }
}
