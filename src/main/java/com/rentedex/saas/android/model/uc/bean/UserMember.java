package com.rentedex.saas.android.model.uc.bean;

/**
 * A member from a staff info reply, by the reply's attribute names: J jid, I member id, M mood,
 * N name, H avatar path.
 */
public class UserMember {
	private String jidj;
	private String jidi;
	private String jidm;
	private String jidn;
	private String jidh;

	public String getJidj() { return jidj; }
	public void setJidj(String jidj) { this.jidj = jidj; }
	public String getJidi() { return jidi; }
	public void setJidi(String jidi) { this.jidi = jidi; }
	public String getJidm() { return jidm; }
	public void setJidm(String jidm) { this.jidm = jidm; }
	public String getJidn() { return jidn; }
	public void setJidn(String jidn) { this.jidn = jidn; }
	public String getJidh() { return jidh; }
	public void setJidh(String jidh) { this.jidh = jidh; }
}
