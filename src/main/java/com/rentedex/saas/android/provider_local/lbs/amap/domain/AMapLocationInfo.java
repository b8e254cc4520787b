/*
 * Plain holder for one location result: every accessor reads or writes its field with no checks or
 * conversion, so the class adds no rules of its own and any value set is returned as set.
 */
package com.rentedex.saas.android.provider_local.lbs.amap.domain;

/**
 * 定位结果: 坐标、地址各级名称及定位时间。在页面间以 JSON 传递。
 */
public class AMapLocationInfo {

	private String address;// 地址
	/**
	 * Unset, both coordinates read 0.0, which is also a real position, so a missing fix can't be
	 * told from one at 0,0 by value alone.
	 */
	private double latitudeME6;// 纬度(度)
	private double longitudeME6;// 经度(度)
	private String province;// 省
	private String city;// 市
	private String cityCode;// 城市编码
	private String town;// 区县
	private String street;// 街道
	/**
	 * This spelling is also in the getter and setter names, so anything that maps by accessor name
	 * uses it as written.
	 */
	private String conetinent;// 洲
	private String country;// 国家
	/**
	 * Kept as text; nothing here parses it or checks its format.
	 */
	private String date;// 定位时间(服务器时间)

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitudeME6() {
		return latitudeME6;
	}

	public void setLatitudeME6(double latitudeME6) {
		this.latitudeME6 = latitudeME6;
	}

	public double getLongitudeME6() {
		return longitudeME6;
	}

	public void setLongitudeME6(double longitudeME6) {
		this.longitudeME6 = longitudeME6;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getConetinent() {
		return conetinent;
	}

	public void setConetinent(String conetinent) {
		this.conetinent = conetinent;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
