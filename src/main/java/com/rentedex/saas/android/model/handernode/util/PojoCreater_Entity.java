/*
 * Static factory that returns a new temporary node ID generator.
 */
package com.rentedex.saas.android.model.handernode.util;

public class PojoCreater_Entity {
	public static RentedexTemporaryNodeIDGenerator createGenerator() {
		return new RentedexTemporaryNodeIDGenerator();
	}
}
