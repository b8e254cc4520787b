package com.rentedex.saas.android.model.common.utils;

public class StringUtils {
	
	/**
	 * 字符串截取
	 * @param full
	 * 		原字符串
	 * @param SubStrLen  
	 * 		截取长度
	 * @param suspension  
	 * 		是否显示省略号（...）
	 * @return
	 */
	public static String getSubString(String full, int SubStrLen,
			boolean suspension){
		// Characters above 127 count as 3 units and others as 1, so SubStrLen is measured in wide
		// characters. With suspension, 3 units are reserved for "...". For example, SubStrLen 4
		// with suspension gives a limit of 9: "abcdefghijklm" (13 bytes) becomes "abcdefghi...".
		String substr=full;
		if(!StringUtils.isEmpty(full)){
			int SubStrLen_C;
			if(!suspension){
				SubStrLen_C=SubStrLen*3;
			}else{
				SubStrLen_C=SubStrLen*3-3;		//显示省略号
			}
			// Android's default charset is UTF-8, where a CJK character takes 3 bytes, matching
			// the 3 units.
			byte[] fulls=full.getBytes();
			char[] fullchars=full.toCharArray();
			// Strings of at most SubStrLen*3 bytes come back unchanged.
			if(SubStrLen_C<fulls.length && fulls.length>SubStrLen*3){
				StringBuffer sbnew=new StringBuffer("");
				int l=0;
				for(int i=0;i<fullchars.length;i++){
					// The check runs before a character is added, so a wide last character can go
					// up to 2 units past the limit.
					if(l<SubStrLen_C){
						sbnew.append(fullchars[i]);
						l+=1;
						if(fullchars[i]>127){
							l+=2;
						}
					}else{
						break;
					}
				}
				if(!suspension){
					sbnew.append("");
				}else{
					sbnew.append("...");
				}
				substr=sbnew.toString();
			}
		}
		return substr;
	}
	
	public static boolean isEmpty(String value){
		return (value == null) || value.equals("");
	}


	/**
	* <p>
	* 返回一个去除前后空格的字符串。
	* 注意：本方法对{@code NULL} 将会返回"".<br>
	* </p>
	*
	* @param source {@code String} 被处理的字符.
	* @return {@code String} 返回去除前后空格的字符串 <br>
	*
	*        StringUtils
	*         StringUtils.trimToString(null) = ""<br>
	*        StringUtils.trimToString("") = ""<br>
	*        StringUtils.trimToString(" ") = ""<br>
	*        StringUtils.trimToString("\n") = ""<br>
	*        StringUtils.trimToString("\r\n") = ""<br>
	*        StringUtils.trimToString(" aa bb ") = "aa bb"
	*/
	public static String trimToString(String source) {
		// null and "" both give "".
		if (source == null || "".equals(source)) {
			return "";
		}
		return source.trim();
	}

	
}
