/*
 * Builds a UserInfo from a JSON object holding uid, sid, nickname and a set of linked-account ids.
 * If uid, sid or nickname is missing or of the wrong type, the exception is caught and printed,
 * and fromJson returns null.
 */
package com.lorsatec.gif.model;

import digu.tech.core.JsonUtil;

import org.json.JSONObject;

public class UserInfo {

	public long uid;
	public String sid;
	public String nickname;

	public Long diguWeiboUid;
	public Long sinaWeiboUid;
	public String qqWeiboOpenid;
	public String qqQzoneOpenid;
	public Long renrenUid;
	public Long kaixinUid;
	public String neteaseWeiboOpenid;

	public static UserInfo fromJson(JSONObject o) {
		UserInfo item = null;
		try {
			item = new UserInfo();
			item.uid = o.getLong("uid");
			item.sid = o.getString("sid");
			item.nickname = o.getString("nickname");
			
			// The linked-account ids are read through JsonUtil helpers rather than the strict
			// getters above, into wrapper types that allow null.
			item.diguWeiboUid = JsonUtil.getLong(o, "digu_weibo_uid");
			item.sinaWeiboUid = JsonUtil.getLong(o, "sina_weibo_uid");
			item.qqWeiboOpenid = JsonUtil.getString(o, "qq_weibo_openid");
			item.qqQzoneOpenid = JsonUtil.getString(o, "qq_qzone_openid");
			item.renrenUid = JsonUtil.getLong(o, "renren_uid");
			item.kaixinUid = JsonUtil.getLong(o, "kaixin_uid");
			item.neteaseWeiboOpenid = JsonUtil.getString(o, "netease_weibo_openid");

		} catch (Exception e) {
			e.printStackTrace();
			item = null;
		}
		return item;
	}
}
