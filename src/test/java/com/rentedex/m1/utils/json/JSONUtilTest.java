package com.rentedex.m1.utils.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.rentedex.apps.m1.common.vo.MCommonPhrase;
import com.rentedex.apps.m1.common.vo.MPageData;

import java.util.Arrays;

import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

/**
 * JSONUtil as the providers use it: generic replies through a TypeReference, and replies that
 * carry more properties than the VO knows.
 */
public class JSONUtilTest {

	@Test
	public void typeReferenceRoundTripKeepsTheElementType() throws Exception {
		MCommonPhrase phrase = new MCommonPhrase();
		phrase.setContent("同意");
		MPageData<MCommonPhrase> page = new MPageData<MCommonPhrase>();
		page.setTotal(1);
		page.setDataList(Arrays.asList(phrase));

		String json = JSONUtil.writeEntityToJSONString(page);
		MPageData<MCommonPhrase> back = JSONUtil.parseJSONString(json,
				new TypeReference<MPageData<MCommonPhrase>>() {
				});

		assertEquals(1, back.getTotal());
		assertTrue(back.getDataList().get(0) instanceof MCommonPhrase);
		assertEquals("同意", back.getDataList().get(0).getContent());
	}

	@Test
	public void unknownPropertiesFromTheServerAreIgnored() throws Exception {
		MCommonPhrase phrase = JSONUtil.parseJSONString("{\"content\":\"已阅\",\"sortNum\":3,\"extra\":{\"a\":1}}",
				MCommonPhrase.class);

		assertEquals("已阅", phrase.getContent());
	}
}
