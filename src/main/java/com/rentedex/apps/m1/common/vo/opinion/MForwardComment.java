/*
 * Bundles an int forwardTimes and an int originalColPraiseNumber with a list of MOpinion entries
 * and a list of MSupplementInfo entries, all through plain accessors.
 */
package com.rentedex.apps.m1.common.vo.opinion;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.List;

public class MForwardComment extends MBaseVO {
	private int forwardTimes;
	/**
	 * Both lists start null and are stored by reference, so the opinions and supplements inside
	 * stay the same objects the caller built.
	 */
	private List<MOpinion> opinionList;
	private int originalColPraiseNumber;
	private List<MSupplementInfo> supplementInfoList;

	public int getForwardTimes() {
		return forwardTimes;
	}
	public void setForwardTimes(int forwardTimes) {
		this.forwardTimes = forwardTimes;
	}
	public List<MOpinion> getOpinionList() {
		return opinionList;
	}
	public void setOpinionList(List<MOpinion> opinionList) {
		this.opinionList = opinionList;
	}
	public int getOriginalColPraiseNumber() {
		return originalColPraiseNumber;
	}
	public void setOriginalColPraiseNumber(int originalColPraiseNumber) {
		this.originalColPraiseNumber = originalColPraiseNumber;
	}
	public List<MSupplementInfo> getSupplementInfoList() {
		return supplementInfoList;
	}
	public void setSupplementInfoList(List<MSupplementInfo> supplementInfoList) {
		this.supplementInfoList = supplementInfoList;
	}
}
