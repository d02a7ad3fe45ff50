/*
 * Message header held as an ordered string map. The constructor fills defaults from Session
 * (version, channel, device id, user id and a verify hash) plus paging and response fields. Typed
 * getters and setters each touch one key, and fromJson and toJson convert the whole map to and
 * from a JSONObject. hasError compares the response code with this class's own six-digit success
 * code, and reset copies another header's fields over this one.
 */
package com.elvetec.entities;

import android.annotation.SuppressLint;
import android.util.Log;

import com.elvetec.comm.Session;
import com.elvetec.utils.UtiMD5;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DHead {
	private final String SUCCESS_CODE = "000000";
	public static final int DEFAULT_PAGE_SIZE = 10;
	public static final int MAX_RECORD_COUNT = 50;

	private LinkedHashMap<String, String> _dict;

	//Create by default.
	public DHead() {
		// If a Session call throws, only the keys put before it exist; the later String getters
		// then return null and the int getters return 0.
		try {
			_dict = new LinkedHashMap<String, String>();

			_dict.put("version", Session.getInstance().getVersion());
			_dict.put("channel", Session.getInstance().getChannel());
			_dict.put("imei", Session.getInstance().getImei());

			// With no user, the hash input is the VERIFY meta-data followed by "10000"; a null
			// VERIFY value joins as the text "null".
			String verify = Session.getInstance().getVerify() + Session.getInstance().getCurrentUserId();
			String verify_md5 = UtiMD5.crypt(verify);
			_dict.put("verify", verify_md5);
			_dict.put("uid", Session.getInstance().getCurrentUserId());

			_dict.put("apicode", "");
			_dict.put("pagesize", String.valueOf(DEFAULT_PAGE_SIZE));
			_dict.put("page", "1");
			_dict.put("pagecount", "1");
			_dict.put("rspcode", "");
			_dict.put("rspmsg", "");

		} catch (Exception e) {
			Log.d("ERROR", "DHead_DHead(context) " + e);
		}
	}

	private LinkedHashMap<String, String> getFields() {
		return _dict;
	}

	public String getVersion() {
		return _dict.get("version");
	}

	public String getApiCode() {
		return _dict.get("apicode");
	}

	public String getChannel() {
		return _dict.get("channel");
	}

	public String getRspCode() {
		return _dict.get("rspcode");
	}

	public String getRspMsg() {
		return _dict.get("rspmsg");
	}

	public String getImei() {
		return _dict.get("imei");
	}

	public String getUserId() {
		return _dict.get("uid");
	}

	/**
	 * For example, "3" gives 3, and null or "" gives 0; non-numeric text throws
	 * NumberFormatException.
	 */
	public int getPage() {
		String page = _dict.get("page");
		return (page == null || page.equals("")) ? 0 : Integer.parseInt(page);
	}

	public int getPageSize() {
		String size = _dict.get("pagesize");
		return (size == null || size.equals("")) ? 0 : Integer.parseInt(size);
	}

	public int getPageCount() {
		String size = _dict.get("pagecount");
		return (size == null || size.equals("")) ? 0 : Integer.parseInt(size);
	}

	public String getVerify() {
		return _dict.get("verify");
	}

	public void setVersion(String version) {
		_dict.put("version", version);
	}

	public void setApiCode(String code) {
		_dict.put("apicode", code);
	}

	public void setRspCode(String code) {
		_dict.put("rspcode", code);
	}

	public void setRspMsg(String msg) {
		_dict.put("rspmsg", msg);
	}

	public void setChannel(String channel) {
		_dict.put("channel", channel);
	}

	public void setPage(int pageIndex) {
		_dict.put("page", String.valueOf(pageIndex));
	}

	public void setPageSize(int pageSize) {
		_dict.put("pagesize", String.valueOf(pageSize));
	}

	public void setImei(String imei) {
		_dict.put("imei", imei);
	}

	public void setPageCount(int pageCount) {
		_dict.put("pagecount", String.valueOf(pageCount));
	}

	public void setUserId(String userId) {
		_dict.put("uid", userId);
	}

	/**
	 * A fresh header's rspcode is "", which is neither null nor "000000", so hasError is true
	 * until a response fills it.
	 */
	public boolean hasError() {
		return getRspCode() != null && !SUCCESS_CODE.equals(getRspCode());
	}

	/**
	 * A null or empty source leaves this header unchanged. Passing this header itself empties it,
	 * because the source map is the one clear() wipes.
	 */
	public void reset(DHead head) {
		LinkedHashMap<String, String> map = head.getFields();
		if (map == null || map.size() <= 0)
			return;
		clear();
		for (String key : map.keySet()) {
			_dict.put(key, map.get(key));
		}
	}

	public void clear() {
		_dict.clear();
	}

	/**
	 * All defaults are dropped first, so only the keys in jo remain. optString turns nested values
	 * into their JSON text and never returns null for a present key.
	 */
	public void fromJson(JSONObject jo) {
		this.clear();
		Iterator<?> iter;
		iter = jo.keys();
		while(iter.hasNext()) {
			String name = (String)iter.next();
			String value = jo.optString(name);
			_dict.put(name, value == null ? "" : value);
		}
	}
	/**
	 * Entries whose value is null, such as an IMEI that could not be read, are left out, because
	 * JSONObject.put with a null value removes the key.
	 */
	public JSONObject toJson() throws Exception {
		JSONObject jo = new JSONObject();
		for(String key : _dict.keySet()) {
			jo.put(key, _dict.get(key));
		}
		return jo;
	}
}
