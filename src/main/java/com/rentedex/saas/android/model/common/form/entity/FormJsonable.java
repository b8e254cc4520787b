/*
 * Declares the single method through which a form entity renders itself as JSON text.
 */
package com.rentedex.saas.android.model.common.form.entity;

public interface FormJsonable {
	
	public String pasrJsonString();
}
