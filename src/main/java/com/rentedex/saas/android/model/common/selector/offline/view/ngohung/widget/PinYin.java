/*
 * Turns text into a sort key by replacing each common Chinese character with its first pinyin
 * reading, in lowercase and without tone. Null input gives "".
 */
package com.rentedex.saas.android.model.common.selector.offline.view.ngohung.widget;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（排序与索引用）：汉字换成不带声调的小写拼音，其他字符原样保留。
 */
public class PinYin {

	public static String getPingYin(String inputString) {
		if (inputString == null) {
			return "";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder output = new StringBuilder();
		// Only outer whitespace is trimmed; spaces inside the text are kept as they are.
		for (char c : inputString.trim().toCharArray()) {
			String[] py = null;
			// Only characters from U+4E00 to U+9FA5 go to pinyin4j; "李a" becomes "lia".
			if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
				try {
					py = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			if (py != null && py.length > 0) {
				// A character with several readings always takes the first one listed.
				output.append(py[0]);
			} else {
				// Used when the character is outside the range, has no reading, or the conversion
				// threw.
				output.append(c);
			}
		}
		return output.toString();
	}
}
