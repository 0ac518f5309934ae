/*
 * Builds a GifItem from one JSON object for a GIF post. It reads ids, author nickname, text, three
 * image URLs, three reaction counts, the recommended flag, and repost and comment counts. It also
 * reads the current user's three reaction flags when someone is signed in. Any missing or mistyped
 * required key makes fromJson print the trace and return null rather than a half-filled item.
 */
package com.lorsatec.gif.model;

import com.lorsatec.gif.GlobalData;

import org.json.JSONObject;

public class GifItem {
	
	public long id;
	public long uid;
	public String nickname;
	public String content;
	
	public String ajpUrl;
	public String gifUrl;
	public String thumbUrl;
	
	public int funny;
	public int lovely;
	public int creative;
	
	public boolean recommended;
	public int repostCount;
	public int commentCount;
	
	// user info
	public Boolean userFunnyPlus;
	public Boolean userLovelyPlus;
	public Boolean userCreativePlus;
	
	public static GifItem fromJson(JSONObject o){
		GifItem item = null;
		try{
			item = new GifItem();
			item.id = o.getLong("id");
			item.uid = o.getLong("uid");
			item.nickname = o.getString("nickname");
			item.content = o.getString("content");
			
			item.ajpUrl = o.getString("ajp_url");
			item.gifUrl = o.getString("gif_url");
			item.thumbUrl = o.getString("thumb_url");
			
			item.funny = o.getInt("funny");
			item.lovely = o.getInt("lovely");
			item.creative = o.getInt("creative");
			
			item.recommended = o.getBoolean("recommended");
			item.repostCount = o.getInt("repost_count");
			item.commentCount = o.getInt("comment_count");
			
			// The per-user flags are required only while GlobalData.user is set; otherwise they
			// stay null, which is why they are Boolean objects.
			if(GlobalData.user != null){
				item.userFunnyPlus = o.getBoolean("user_funny_plus");
				item.userLovelyPlus = o.getBoolean("user_lovely_plus");
				item.userCreativePlus = o.getBoolean("user_creative_plus");			
			}			
		} catch (Exception e){
			e.printStackTrace();
			item = null;
		}
		return item;
	}
}
