package com.elvetec.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvetec.comm.Session;
import com.elvetec.comm.UrlParams;
import com.elvetec.utils.UtiMD5;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	@Test
	public void xmlWrittenByToXmlReadsBackThroughFromXml() {
		DHead head = new DHead();
		head.setApiCode("api_00004");
		head.setPage(2);
		head.setRspCode("000000");
		DXml xml = new DXml();
		xml.AddHead(head);
		xml.getBody().AddField("name", "风景 & 山");
		xml.getBody().AddFieldList("item").AddField("sid", "7");

		DXml back = new DXml(xml.toXml());
		assertEquals("api_00004", back.getHead().GetFieldValue("apicode"));
		assertEquals(2, back.getHead().GetFieldInt32("page"));
		assertEquals("000000", back.getHead().GetFieldValue("rspcode"));
		assertEquals("风景 & 山", back.getBody().GetFieldValue("name"));
		assertEquals("7", back.getBody().GetFieldList("item").GetFieldValue("sid"));
	}

	@Test
	public void headSucceedsOnlyOnTheSixDigitCode() throws Exception {
		DHead head = new DHead();
		assertTrue("fresh head", head.hasError());
		head.setRspCode("000000");
		assertFalse(head.hasError());
		head.setRspCode(UrlParams.SUCCESS_CODE);
		assertTrue(head.hasError());
		head.fromJson(new JSONObject("{\"rspmsg\":\"\"}"));
		assertFalse("no code in the reply", head.hasError());
	}

	@Test
	public void headVerifiesTheSecretWithTheUserId() {
		DHead guest = new DHead();
		assertEquals("10000", guest.getUserId());
		assertEquals(UtiMD5.crypt("elvetec-verify10000"), guest.getVerify());

		EUser user = new EUser();
		user.setUserId("20001");
		Session.getInstance().setUser(user);
		DHead logged = new DHead();
		assertEquals("20001", logged.getUserId());
		assertEquals(UtiMD5.crypt("elvetec-verify20001"), logged.getVerify());
	}

	@Test
	public void replyParsingRefusesBadInput() {
		assertNull(DJson.createReceiveDJson("<html>"));
		assertNull(DJson.createReceiveDJson("{\"body\":{}}"));
		DJson noBody = DJson.createReceiveDJson("{\"head\":{\"rspcode\":\"000000\",\"pagecount\":\"3\"}}");
		assertNull(noBody.getBody());
		assertEquals(3, noBody.getHead().getPageCount());
		assertEquals("{\"head\":{\"rspcode\":\"000000\",\"pagecount\":\"3\"}}", noBody.toJson());
	}
}
