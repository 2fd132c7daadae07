/*
 * Checks JSONData's lenient getters. A missing, null or empty string reads as null, a missing or
 * non-number int reads as -1, and a non-array reads as a null array. Text that is not JSON leaves
 * getJSONObject null. It also checks that ConverObjectToMap turns an object's fields into a map
 * keyed by field name.
 */
package com.syvirix.dt.china.moms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syvirix.dt.china.moms.vo.AppInfoPair;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONDataTest {

	@Test
	public void parsesAndReadsValues() {
		JSONData json = new JSONData("{\"name\":\"kim\",\"grade\":3,\"classes\":[1,2],\"empty\":\"\",\"none\":null}");

		assertEquals("kim", json.getString("name"));
		assertNull(json.getString("empty"));
		assertNull(json.getString("none"));
		assertNull(json.getString("missing"));
		assertEquals(3, json.getInt("grade"));
		assertEquals(-1, json.getInt("missing"));
		assertEquals(-1, json.getInt("name"));
		assertEquals(2, json.getJSONArray("classes").length());
		assertNull(json.getJSONArray("grade"));
		// Serialising and parsing again must give the same text.
		assertEquals(json.toString(), new JSONData(json.toString()).toString());
	}

	@Test
	public void wrapsMapOfAnObjectsFields() {
		// The pair's fields become the keys "key" and "value".
		Map map = JSONData.ConverObjectToMap(new AppInfoPair<Integer, String>(2, "http://127.0.0.1/app.apk"));
		JSONData json = new JSONData(map);

		assertEquals(2, json.getInt("key"));
		assertEquals("http://127.0.0.1/app.apk", json.getString("value"));
	}

	@Test
	public void unreadableTextGivesNoObject() {
		assertNull(new JSONData("<html>").getJSONObject());
	}
}
