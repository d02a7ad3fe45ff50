/*
 * Message envelope pairing a DHead with a JSON body. toJson and toBytes produce
 * {"head":...,"body":...} text, while fromJson and createReceiveDJson parse it.
 */
package com.elvetec.entities;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class DJson {

	private DHead _head;
	private JSONObject _body;

	public DJson() {
		_head = new DHead();
		_body = new JSONObject();
	}

	public DHead getHead() {
		return _head;
	}
	public JSONObject getBody() {
		return _body;
	}

	/**
	 * Returns null, not a partial object, when the text fails to parse.
	 */
	public static DJson createReceiveDJson(String str) {
		DJson djson = new DJson();
		if(!djson.fromJson(str)) {
			djson = null;
		}
		return djson;
	}

	/**
	 * "head" is required, since getJSONObject throws and the method returns false. "body" is
	 * optional and becomes null when absent.
	 */
	public boolean fromJson(String str) {
		boolean ok = false;
		try {
			JSONObject jo = new JSONObject(str);
			_head = new DHead();
			_head.fromJson(jo.getJSONObject("head"));
			_body = jo.optJSONObject("body");
			ok = true;
		} catch (Exception e) {
			Log.d("ERROR", "DJson_fromJson(str) " + e);
		}
		return ok;
	}

	public String toJson() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("head", getHead().toJson());
			jo.put("body", getBody());
		}
		catch(Exception e) {
			Log.d("ERROR", "DJson_toJson() " + e);
			e.printStackTrace();
		}
		return jo.toString();
	}
	/**
	 * Encodes the toJson text as UTF-8.
	 */
	public byte[] toBytes() throws UnsupportedEncodingException {
		return toJson().getBytes("utf-8");
	}
}
