/*
 * Maps each server operation to a method that builds a DJson request, with an api code and
 * optional page in the head and named fields in the body, and hands it to the private sendMessage.
 * When UtiNet reports a connection, that method posts the request to the Session's post URL
 * through HttpAccessor and stores each non-empty reply in UtiOffLineManager, keyed by the request
 * JSON. Offline, it answers requests not listed in CHANGES from that store. Every public method
 * returns the parsed reply, or null when nothing usable came back or an exception was caught.
 */
package com.elvetec.net;

import android.util.Log;

import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EUser;
import com.elvetec.utils.UtiNet;
import com.elvetec.utils.UtiOffLineManager;

import java.util.Arrays;
import java.util.List;

public final class NetClientJ { 
	
	private static final int PAGE_SIZE = 20;
    
    /**
     * Pattern for the methods below: djson first holds the request and is then rebound to the
     * reply. The catch resets it to null because an exception thrown while building the request
     * would otherwise hand the unsent request back as if it were a reply.
     */
    public static DJson SignUp(EUser user)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00001");
			djson.getBody().put("username", user.getUserName());
			djson.getBody().put("passwd", user.getPassWord());
			djson.getBody().put("nickname", user.getNickName());
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_SignUp(user) " +e);
		}
		return djson;
    }
    
    public static DJson Login(EUser user)
    {
    	DJson djson = null;
		try{ 
			djson = new DJson();
			// api_00002 is in CHANGES, so with no connection Login returns null rather than
			// replaying an earlier login reply.
			djson.getHead().setApiCode("api_00002");
			djson.getBody().put("username", user.getUserName());
			djson.getBody().put("passwd", user.getPassWord());
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_Login(user) " +e);
		} 
		return djson;
    }
    
    /**
     * imgString goes out as the body field avatars; being in CHANGES, this upload is never
     * answered from the store.
     */
    public static DJson UploadFaceImage(String imgString)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00003");
			djson.getBody().put("avatars", imgString);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_UploadFaceImage() " +e);
		}
		return djson;
    }
    
    /**
     * No body fields; offline this returns whatever reply was last stored for the same request.
     */
    public static DJson GetHomeSubscribes()
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00004");
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetHomeSubscribes(userid) " +e);
		}
		return djson;
    }
    
    /**
     * index goes in the head's page field, not the body, so the server is asked for that page.
     */
    public static DJson GetUserFavorites(int index)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00005");
			djson.getHead().setPage(index);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetUserFavorites(index) " +e);
		}
		return djson;
    }
    
    /**
     * sid identifies the subscription both here and in DeleteSubscribe, which uses api_00020.
     */
    public static DJson AddSubscribe(String sid)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00008");
			djson.getBody().put("sid", sid);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_AddSubscribe(sid) " +e);
		}
		return djson;
    }
    
    /**
     * Paged like GetUserFavorites; the empty body leaves the page as the only parameter.
     */
    public static DJson GetWallPaperList(int index)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00009");
			djson.getHead().setPage(index);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetWallPaperList() " +e);
		}
		return djson;
    }
    
    public static DJson GetPhotosByAlbumId(String albumid)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00010");
			djson.getBody().put("aid", albumid);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetPhotosByAlbumId(albumid) " +e);
		}
		return djson;
    }
    
    /**
     * Combines paging with body fields: page index in the head, sid and orderby in the body.
     */
    public static DJson GetAlbumsBySubjectId(String sid, String orderBy, int index)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00011");
			djson.getHead().setPage(index);
			djson.getBody().put("sid", sid);
			djson.getBody().put("orderby", orderBy);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetAlbumsBySubjectId(sid, orderBy) " +e);
		}
		return djson;
    }
    
    public static DJson GetReviewsByAlbumId(String albumid)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00014");
			djson.getBody().put("aid", albumid);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetReviewsByAlbumId(aid) " +e);
		}
		return djson;
    }
    
    /**
     * The pid argument is sent under the key aid, the same key the album lookups use, alongside
     * parentid and nickname.
     */
    public static DJson UploadReview(String pid, String content, String parentid, String nickname)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00016");
			djson.getBody().put("aid", pid);
			djson.getBody().put("content", content);
			djson.getBody().put("parentid", parentid);
			djson.getBody().put("nickname", nickname);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_UploadReview(pid, content, parentId, nickname) " +e);
		}
		return djson;
    }
    
    public static DJson GetMessagesByUserId()
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00018");
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetMessagesByUserId() " +e);
		}
		return djson;
    }
    
    /**
     * mid is sent under the key pmid.
     */
    public static DJson ReplyMessage(String mid, String nickname, String message) 
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00019");
			djson.getBody().put("pmid", mid);
			djson.getBody().put("nickname", nickname);
			djson.getBody().put("message", message);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_ReplyMessage(mid, nickname, message) " +e);
		}
		return djson;
    }
    
    public static DJson DeleteSubscribe(String sid)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00020");
			djson.getBody().put("sid", sid);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_DeleteSubscribe(sid) " +e);
		}
		return djson;
    }
    
    /**
     * Here the message id is sent under mid rather than ReplyMessage's pmid.
     */
    public static DJson DeleteMessageByMessageId(String mid)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00021");
			djson.getBody().put("mid", mid);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_DeleteMessageByMessageId(mid) " +e);
		}
		return djson;
    }
    
    public static DJson Advise(String content)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00022");
			if (Session.getInstance().isLogin()) // a guest's feedback goes out with no nickname
				djson.getBody().put("nickname", Session.getInstance().getCurrentUser().getNickName());
			djson.getBody().put("content", content);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_Advise(user) " +e);
		}
		return djson;
    }
    
    /**
     * Not in CHANGES, so offline it returns the reply stored from an earlier check, if any.
     */
    public static DJson CheckNewVersion()
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00024");
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_CheckNewVersion() " +e);
		}
		return djson;
    } 
   
    public static DJson GetSplash2Photo()
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00026");
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetSplash2Photo() " +e);
		}
		return djson;
    }   
    
    public static DJson AddToFavorites(String picid)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00027");
			djson.getBody().put("pid", picid);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_AddToFavorites(picId) " +e);
		}
		return djson;
    }
    
    /**
     * Mirror of AddToFavorites with api_00028; both are in CHANGES.
     */
    public static DJson DeleteFromFavorites(String picid)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00028");
			djson.getBody().put("pid", picid);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_DeleteFromFavorites(picId) " +e);
		}
		return djson;
    }
    
    public static DJson GetEveryDayPics(int index)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00029");
			djson.getHead().setPage(index);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetEveryDayPics() " +e);
		}
		return djson;
    }   
    
    public static DJson GetUserSubscribes()
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00030");
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_GetUserSubscribes() " +e);
		}
		return djson;
    } 
    
    /**
     * Sends picid under pid like the favorites calls; being in CHANGES, it returns null offline.
     */
    public static DJson Zan(String picid)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00031");
			djson.getBody().put("pid", picid);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_Zan(picId) " +e);
		}
		return djson;
    }   
    
    /**
     * Sends openid, avatars and username under api_00032; it is listed in CHANGES, so it needs a
     * live connection.
     */
    public static DJson QQLogin(String openid, String avatars, String username)
    {
    	DJson djson = null;
		try{
			djson = new DJson();
			djson.getHead().setApiCode("api_00032");
			djson.getBody().put("openid", openid);
			djson.getBody().put("avatars", avatars);
			djson.getBody().put("username", username);
			djson = sendMessage(djson);
		}catch(Exception e){
			djson = null; 
			Log.d("ERROR", "NetClientJ_QQLogin(openId, nickName, avatarsUrl) " +e);
		}
		return djson;
    }   
    
    /**
     * Posts raw bytes straight to a fixed service address instead of the Session post URL,
     * bypassing the connectivity check and the offline store, so the shared READ_TIMEOUT applies.
     * An empty reply or any exception (which is logged) yields null.
     */
    public static DJson sendPic(byte[] bytes) {
    	String strResult = "";
        DJson djson = null;
		try {
			strResult = HttpAccessor.sendMessage("http://api.pic-service.example/api.php?m=home&c=tx", bytes);
			if(strResult != null && !strResult.equals("")){
	        	djson = DJson.createReceiveDJson(strResult);
	        }
		} catch (Exception e) {
			Log.d("ERROR", "NetClientJ_sendPic(pic) " +e);
		}
        
        return djson;
	}
    
    
    // requests that log in or change data: offline they get no answer, not a cached one
    private static final List<String> CHANGES = Arrays.asList("api_00001", "api_00002", "api_00003", "api_00008",
    		"api_00016", "api_00019", "api_00020", "api_00021", "api_00022", "api_00027", "api_00028", "api_00031", "api_00032");
    
    // online: post and cache the reply; offline: answer from the cache, unless the request is in CHANGES
    private static DJson sendMessage(DJson send)
    {
        String strResult = "";
        DJson djson = null;
		try {
			// When a connection is reported, a failed post is not answered from the store; the
			// exception lands in the catch below and null is returned.
			if(UtiNet.isConnectingToInternet()){
				strResult = HttpAccessor.sendMessage(Session.getInstance().getPostUrl(), send.toBytes());				
				// Only non-empty replies are stored, so an empty answer never replaces a saved
				// one; the key is the request's JSON text, so only an identical request finds it
				// later.
				if(strResult != null && !strResult.equals("")){					
					UtiOffLineManager.getInstance().saveOffLineData(send.toJson(), strResult);
					djson = DJson.createReceiveDJson(strResult);
				}
			}else if(!CHANGES.contains(send.getHead().getApiCode())){
				// Gives null or empty when nothing was saved for this exact request, which leaves
				// djson null.
				strResult = UtiOffLineManager.getInstance().getOffLineData(send.toJson());
				if(strResult != null && !strResult.equals("")){					
					djson = DJson.createReceiveDJson(strResult);
				}
			}
			
		} catch (Exception e) {
			// Any exception thrown in the block ends here and yields null, so callers only ever
			// see null.
			e.printStackTrace();
		}
        return djson;
    }   
    
    /**
     * Posts with an explicit read timeout, leaving READ_TIMEOUT untouched, and skips both the
     * connectivity check and the offline store.
     */
    private static DJson sendMessage(DJson send, int timeOut) 
    {
        String strResult = "";
        DJson djson = null;
		try {
			strResult = HttpAccessor.sendMessage(Session.getInstance().getPostUrl(), timeOut, send.toBytes());
			if(strResult != null && !strResult.equals("")){
	        	djson = DJson.createReceiveDJson(strResult);
	        }
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        return djson;
	}
    
}
