/*
 * Mutable record of one saved login whose getters and setters only read and write fields; nothing
 * here ties the two flags to the password or checks any value.
 */
package com.rentedex.saas.android.provider_local.login.entity;

/**
 * One saved login (table t_login of LoginDataBase): name, password and the remember-password and
 * auto-login choices; expandFild4 holds the server address it was saved for.
 */
public class MLoginInfo {

	/**
	 * Reads 0 until set, so an object built in memory carries id 0 before it is given one.
	 */
	private int		id;
	private String	name;
	private String	password;
	/**
	 * Both flags default to false, so a new object has neither auto-login nor a remembered
	 * password unless set.
	 */
	private boolean	auto;
	private boolean	savePassword;
	/**
	 * Apart from expandFild4, described above, nothing in this class gives these strings a
	 * meaning.
	 */
	private String	expandFild;
	private String	expandFild1;
	private String	expandFild2;
	private String	expandFild3;
	private String	expandFild4;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAuto() {
		return auto;
	}

	public void setAuto(boolean auto) {
		this.auto = auto;
	}

	public boolean isSavePassword() {
		return savePassword;
	}

	public void setSavePassword(boolean savePassword) {
		this.savePassword = savePassword;
	}

	public String getExpandFild() {
		return expandFild;
	}

	public void setExpandFild(String expandFild) {
		this.expandFild = expandFild;
	}

	public String getExpandFild1() {
		return expandFild1;
	}

	public void setExpandFild1(String expandFild1) {
		this.expandFild1 = expandFild1;
	}

	public String getExpandFild2() {
		return expandFild2;
	}

	public void setExpandFild2(String expandFild2) {
		this.expandFild2 = expandFild2;
	}

	public String getExpandFild3() {
		return expandFild3;
	}

	public void setExpandFild3(String expandFild3) {
		this.expandFild3 = expandFild3;
	}

	public String getExpandFild4() {
		return expandFild4;
	}

	public void setExpandFild4(String expandFild4) {
		this.expandFild4 = expandFild4;
	}
}
