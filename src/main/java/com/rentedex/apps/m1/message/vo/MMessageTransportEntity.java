/*
 * Holds a message in compact form: ten String fields with short names plus one String-to-Object
 * map, each with a plain getter and setter and no logic. Because every value except ext is a
 * String, numbers and flags arrive as text and must be parsed by the reader, and an unset field
 * reads null.
 */
package com.rentedex.apps.m1.message.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import java.util.Map;

public class MMessageTransportEntity extends MBaseVO {
	private String aid;
	/**
	 * The map reference is stored as given, not copied.
	 */
	private Map<String,Object> ext;
	private String mc;
	private String mid;
	private String mlt;
	private String mm;
	private String mr;
	private String mra;
	private String mshowE;
	private String msys;
	private String mt;

	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public Map<String,Object> getExt() {
		return ext;
	}
	public void setExt(Map<String,Object> ext) {
		this.ext = ext;
	}
	public String getMc() {
		return mc;
	}
	public void setMc(String mc) {
		this.mc = mc;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	public String getMlt() {
		return mlt;
	}
	public void setMlt(String mlt) {
		this.mlt = mlt;
	}
	public String getMm() {
		return mm;
	}
	public void setMm(String mm) {
		this.mm = mm;
	}
	public String getMr() {
		return mr;
	}
	public void setMr(String mr) {
		this.mr = mr;
	}
	public String getMra() {
		return mra;
	}
	public void setMra(String mra) {
		this.mra = mra;
	}
	public String getMshowE() {
		return mshowE;
	}
	public void setMshowE(String mshowE) {
		this.mshowE = mshowE;
	}
	public String getMsys() {
		return msys;
	}
	public void setMsys(String msys) {
		this.msys = msys;
	}
	public String getMt() {
		return mt;
	}
	public void setMt(String mt) {
		this.mt = mt;
	}
}
