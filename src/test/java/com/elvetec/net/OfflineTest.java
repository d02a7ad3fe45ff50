package com.elvetec.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elvetec.AppTestBase;
import com.elvetec.entities.DJson;
import com.elvetec.utils.UtiFile;

import org.junit.Test;

public class OfflineTest extends AppTestBase {

	@Test
	public void aRequestAnsweredOnlineIsAnsweredOfflineFromTheCache() {
		DJson online = NetClientJ.GetWallPaperList(2);
		waitFor("cached reply", () -> UtiFile.getExternalCacheDir().list().length == 1);

		online(false);
		DJson offline = NetClientJ.GetWallPaperList(2);
		assertEquals(online.getBody().toString(), offline.getBody().toString());
		assertEquals(2, offline.getHead().getPage());
		assertNull("never asked online", NetClientJ.GetWallPaperList(1));
	}

	@Test
	public void aChangeMadeOfflineGetsNoCachedAnswer() throws Exception {
		loginNewUser();
		NetClientJ.AddToFavorites("1021");
		NetClientJ.DeleteFromFavorites("1021");
		NetClientJ.GetUserFavorites(1);
		online(false);
		waitFor("the replies cached before it", () -> NetClientJ.GetUserFavorites(1) != null);
		assertNull(NetClientJ.AddToFavorites("1021"));
	}
}
