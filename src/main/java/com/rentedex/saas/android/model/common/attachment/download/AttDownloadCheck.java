/*
 * Declares an empty class with no fields or methods.
 */
package com.rentedex.saas.android.model.common.attachment.download;

public class AttDownloadCheck {
}
