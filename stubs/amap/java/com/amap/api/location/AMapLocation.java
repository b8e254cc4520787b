// Stand-in for the AMap location SDK (a device): a position fix with its address.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {

	private String address, province, city, district, street, cityCode;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getDistrict() { return district; }
	public void setDistrict(String district) { this.district = district; }
	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }
	public String getCityCode() { return cityCode; }
	public void setCityCode(String cityCode) { this.cityCode = cityCode; }
	/** The stand-in's fixes are all good ones: with no place it gives no fix at all. */
	public AMapLocException getAMapException() { return new AMapLocException(0); }
}
