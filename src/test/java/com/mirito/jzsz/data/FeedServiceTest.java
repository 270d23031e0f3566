package com.mirito.jzsz.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirito.jzsz.ServerTest;
import com.mirito.jzsz.bean.Info;
import com.mirito.jzsz.bean.YLResult;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

/** The home feed's calls of ServiceCenter, read by XmlParse, against the stand-in (posts.json). */
public class FeedServiceTest extends ServerTest {

	@Override
	protected String data() {
		return "posts.json";
	}

	@Test
	public void homeFeedListsTheThreadsThatTheDataHolds() throws Exception {
		List<Info> up = ServiceCenter.getMainPageUpThreadList("1").getObject();
		assertEquals("[102]", ids(up));
		assertEquals("古城墙的春天", up.get(0).getTitle());

		YLResult<List<Info>> down = ServiceCenter.getMainPageDownThreadList("1", "0");
		assertTrue(down.isRequestSuccess());
		assertEquals("[104, 103, 101]", ids(down.getObject()));
		Info first = down.getObject().get(2);
		assertEquals("生活派", first.getForumName());
		assertEquals("李四", first.getUsername());
		assertEquals(2, first.getReplyCount());
		assertEquals(1, first.getLikeCount());
		// the next page: threads below the last one shown
		assertEquals("[103, 101]", ids(ServiceCenter.getMainPageDownThreadList("1", "104").getObject()));
		// a subdistrict's top thread shows to its residents only
		assertEquals("[105]", ids(ServiceCenter.getTopThreadListOfForum("1", 10001).getObject()));
		assertEquals("[]", ids(ServiceCenter.getTopThreadListOfForum("2", 10001).getObject()));
	}

	private static String ids(List<Info> infos) {
		return infos.stream().map(Info::getThreadId).collect(Collectors.toList()).toString();
	}
}
