/*
 * Extends the affair-handling request with a raw form-data string and an int praise value; the
 * form data stays an unparsed string here, and praise reads 0 when unset.
 */
package com.rentedex.apps.m1.collaboration.parameters;

import com.rentedex.apps.m1.common.parameters.opinion.MAffairHandleParameter;

public class MHandleCollaborationParameter extends MAffairHandleParameter {
	private String formDataListStr;
	private int praise;

	public String getFormDataListStr() {
		return formDataListStr;
	}
	public void setFormDataListStr(String formDataListStr) {
		this.formDataListStr = formDataListStr;
	}
	public int getPraise() {
		return praise;
	}
	public void setPraise(int praise) {
		this.praise = praise;
	}
}
