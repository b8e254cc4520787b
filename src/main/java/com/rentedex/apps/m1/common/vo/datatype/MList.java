/*
 * Wraps a typed list together with an extra extend string; the list is held by reference, and T is
 * erased at runtime.
 */
package com.rentedex.apps.m1.common.vo.datatype;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MList<T> extends MBaseVO {
	private String extend;
	private List<T> value;

	public String getExtend() {
		return extend;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	public List<T> getValue() {
		return value;
	}
	public void setValue(List<T> value) {
		this.value = value;
	}
}
