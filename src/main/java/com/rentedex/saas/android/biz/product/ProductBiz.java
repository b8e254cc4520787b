/*
 * Declares an empty class with no fields or methods.
 */
package com.rentedex.saas.android.biz.product;

public class ProductBiz
{
}
