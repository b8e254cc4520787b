/*
 * Checks the pinyin helper and the comparator used to order offline contacts. Han characters
 * become toneless pinyin with other characters kept, and a contact without a sort name goes after
 * all named ones.
 */
package com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget;

import static org.junit.Assert.assertEquals;

import com.rentedex.saas.android.model.common.selector.offline.view.ngohung.example.models.ExampleContactItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** 离线通讯录按拼音排序：汉字转拼音，其他字符保留；没有排序名的人排在最后。 */
public class PinYinTest {

	@Test
	public void chineseNamesBecomeToneLessPinyin() {
		assertEquals("zhangsan", PinYin.getPingYin("张三"));
		// The digit is kept in place between the converted characters.
		assertEquals("li4si", PinYin.getPingYin("李4四"));
	}

	@Test
	public void contactsSortByPinyinWithUnnamedLast() {
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		for (String name : new String[] { "王五", null, "艾米", "张三" }) {
			ExampleContactItem item = new ExampleContactItem();
			item.setNickName(name);
			// The unnamed contact gets a null sort name, which the comparator must handle without
			// failing.
			item.setCompareName(name == null ? null : PinYin.getPingYin(name));
			list.add(item);
		}
		Collections.sort(list, new ContactItemComparator());
		assertEquals("艾米", ((ExampleContactItem) list.get(0)).getNickName());
		assertEquals("王五", ((ExampleContactItem) list.get(1)).getNickName());
		assertEquals("张三", ((ExampleContactItem) list.get(2)).getNickName());
		// The null-named contact sorts last even though it was added second.
		assertEquals(null, ((ExampleContactItem) list.get(3)).getNickName());
	}
}
