/*
 * Holds one list of MContent items, returned as the same reference that was set, or null if it was
 * never set.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.content.MContent;
import java.util.List;

public class MNoFlowForm extends MBaseVO {
	private List<MContent> content;

	public List<MContent> getContent() {
		return content;
	}
	public void setContent(List<MContent> content) {
		this.content = content;
	}
}
