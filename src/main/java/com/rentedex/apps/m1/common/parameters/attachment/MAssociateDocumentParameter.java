/*
 * Describes one associated document sent in a request. It holds a boxed source ID that may be
 * null, a primitive document ID that defaults to 0, an int module type and a name, each with a
 * plain getter and setter.
 */
package com.rentedex.apps.m1.common.parameters.attachment;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MAssociateDocumentParameter extends MBaseVO {
	private Long sourceID;
	private long docID;
	private int moduleType;
	private String name;

	public Long getSourceID() {
		return sourceID;
	}
	public void setSourceID(Long sourceID) {
		this.sourceID = sourceID;
	}
	public long getDocID() {
		return docID;
	}
	public void setDocID(long docID) {
		this.docID = docID;
	}
	public int getModuleType() {
		return moduleType;
	}
	public void setModuleType(int moduleType) {
		this.moduleType = moduleType;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
