/*
 * Feeds JSON envelopes to a GroupParser that parses each item with a PositionParser. The tests
 * check the envelope fields and how item lists are gathered into one Group, and that an envelope
 * the parser refuses ends in a JSONException with its own message.
 */
package cn.oa.android.api.parsers.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.oa.android.api.types.Group;
import cn.oa.android.api.types.PositionInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupParserTest {
	private final GroupParser parser = new GroupParser(new PositionParser());

	@SuppressWarnings("unchecked")
	private Group<PositionInfo> parse(String json) throws JSONException {
		return (Group<PositionInfo>) parser.parseObject(new JSONObject(json));
	}

	@Test
	public void readsTheEnvelopeAndEveryListInIt() throws Exception {
		Group<PositionInfo> group = parse("{\"returncode\":1000,\"total\":0,\"nowtime\":\"2024-05-06 08:30:00\",\"type\":\"all\","
				+ "\"contents\":[{\"positionid\":\"1\",\"positionname\":\"总经理\"}],\"more\":[{\"positionid\":\"2\"}]}");
		assertEquals(1000, group.getReturnCode());
		// With total 0 the count reads -1, while total 1 in the second envelope reads 1.
		assertEquals(-1, group.getMsgCount());
		assertEquals("2024-05-06 08:30:00", group.getNowTime());
		// Items under both "contents" and "more" land in the group in that order, so positionid 1
		// comes before 2; ids sent as strings are read as ints.
		assertEquals(2, group.size());
		assertEquals(1, group.get(0).getPositionid());
		assertEquals(2, group.get(1).getPositionid());

		// A single object under "content" is also taken as a one-item group.
		Group<PositionInfo> one = parse("{\"returncode\":1000,\"total\":1,\"content\":{\"positionid\":\"3\"}}");
		assertEquals(1, one.getMsgCount());
		assertEquals(3, one.get(0).getPositionid());
	}

	/** MyHttpHandler reports such an answer as an error. */
	@Test
	public void refusesAFlagBesideTheList() throws Exception {
		try {
			parse("{\"returncode\":1000,\"success\":true,\"contents\":[]}");
			fail();
		} catch (JSONException e) {
			assertEquals("数据解析失败!", e.getMessage());
		}
	}
}
