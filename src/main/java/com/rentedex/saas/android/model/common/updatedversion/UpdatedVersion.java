/*
 * Works out which server version, encryption key and base URL the app should use, then asks the
 * server whether a newer app build is available and, if so, tells the rest of the app by
 * broadcast. updateServerInfo first applies the server version cached in the "updateversion"
 * preferences. It then runs MOneProfileBiz.getUpdateServerInfo asynchronously, stores and applies
 * the returned version and key, and sets the HTTP URL by decrypting the returned update URL with a
 * key read from a raw properties resource. Only after that does it call ensureUpdate, so the
 * update check runs against the newly set URL. The class is a single shared instance bound to the
 * Context it was first created with.
 */
package com.rentedex.saas.android.model.common.updatedversion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.rentedex.apps.m1.product.vo.MUpdateServerInfo;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.biz.product.MOneProfileBiz;
import com.rentedex.saas.android.model.common.utils.ExecuteAsy;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.io.InputStream;
import java.util.Properties;

public class UpdatedVersion {
	/**
	 * Codes compared with the update model's message code: only the must-update and allowed-update
	 * codes lead to a broadcast, and every other code, including 1 and 2, does nothing.
	 */
	private static final int C_iDataIncomplete = 1;
	private static final int C_iNocorrespondingVersionInformation = 2;
	private static final int C_iMustUpdate = 3;
	private static final int C_iAllowedUpdate = 4;
	private static final int C_iNoUpdate = 5;
	
	private Context context;
	private static UpdatedVersion updateVersionBo;

	/**
	 * Creates the instance on the first call only, so the Context passed then is kept for all
	 * later calls and later Context arguments are ignored.
	 */
	public static UpdatedVersion getInstance(Context context) {
		if (updateVersionBo == null)
			updateVersionBo = new UpdatedVersion(context);
		return updateVersionBo;
	}

	private UpdatedVersion(Context context) {
		this.context = context;
	}

	/**
	 * Fetches the update model through HttpsSSLclientAESHandle and, from its callback, broadcasts
	 * to the update receiver action when an update is needed; a null context or a null model ends
	 * the work silently.
	 */
	public void ensureUpdate() {
		if (context != null) {
			HttpsSSLclientAESHandle.getUpdataModel(context,
					new HttpsSSLclientAESHandle.IGetUpdataInfo() {
						@Override
						public void doIt(UpdataModel um) {
							if (null == context)
								return;
							if (null == um)
								return;
							String downloadUrl, lastversion, updatestrategy;
							int mescode;
							downloadUrl = um.getDownloadurl();
							lastversion = um.getLastversion();
							updatestrategy = um.getUpdatestrategy();
							// A missing code counts as no update, while any present code is parsed
							// as a decimal integer.
							if (null != um.getMescode()) {
								mescode = Integer.parseInt(um.getMescode());
							} else
								mescode = C_iNoUpdate;
							LogM.i(
									"tag",
									"updateDownloade:~~~~~~~~\n" + downloadUrl
											+ "\n" + mescode + "\n"
											+ lastversion + "\n"
											+ updatestrategy);
							Intent intent = null;
							// For example, a code of "3" sends a broadcast with type 1, a code of
							// "4" sends one with type 2, and both carry the message, download URL
							// and latest version as extras.
							switch (mescode) {
							case C_iNoUpdate:
								break;
							case C_iMustUpdate:
								intent = new Intent();
								intent.setAction("com.rentedex.saas.android.model.base.broad.UpdataVersionBroadReciver");
								intent.putExtra("content", um.getMessage());
								intent.putExtra("type", 1);
								intent.putExtra("downloadurl", downloadUrl);
								intent.putExtra("lastversion", lastversion);
								context.sendBroadcast(intent);
								break;
							case C_iAllowedUpdate:
								intent = new Intent();
								intent.setAction("com.rentedex.saas.android.model.base.broad.UpdataVersionBroadReciver");
								intent.putExtra("content", um.getMessage());
								intent.putExtra("type", 2);
								intent.putExtra("downloadurl", downloadUrl);
								intent.putExtra("lastversion", lastversion);
								context.sendBroadcast(intent);
								break;
							}
						}
					});
		}
	}

	public void updateServerInfo() {

		final SharedPreferences share = context.getSharedPreferences(
				"updateversion", Context.MODE_PRIVATE);
		// An empty string is the default for a version that was never cached, and in that case the
		// current server version setting is left alone.
		String version = share.getString("version", "");
		if (!version.equals(""))
			HttpConfigration.setC_sServerversion(version, context);

		// Looks up the invoke details for the no-argument getUpdateServerInfo method of
		// MOneProfileBiz and runs it off the calling thread; results arrive in the listener below.
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				MOneProfileBiz.class, "getUpdateServerInfo", null);
		ExecuteAsy.execute_asy(methodInfo, null,
				new BizExecuteListener<MUpdateServerInfo>(context) {
					@Override
					public void sucess(MUpdateServerInfo result) {
						if (null != result) {
							// Stores the version so the next call can apply it before the server
							// has replied.
							SharedPreferences.Editor settings = share.edit();
							settings.putString("version",
									result.getServerVersion());
							settings.commit();
							HttpConfigration.setC_sServerversion(
									result.getServerVersion(), context);
							LogM.i("tag",
									"getServerVersion="
											+ result.getServerVersion());
							// The encryption key is only applied in memory and, unlike the
							// version, is not written to preferences.
							HttpConfigration.setC_sEncryptKey(result
									.getEncryptKey());
							String urladdress = "";
							// The decryption key is the "urlkey" property; if the resource could
							// not be loaded the properties are empty and this yields null.
							Properties properties = loadProperties(context);
							String securitykey = properties
									.getProperty("urlkey");
							// If decryption fails, the exception is printed, the HTTP URL keeps
							// its earlier value, and the update check below still runs.
							try {

								urladdress = AES.decryptHexStr2Str(
										result.getUpdateUrl(), securitykey);
								HttpConfigration.setC_sHttpURL(urladdress);
								LogM.i("tag", "urladdress=" + urladdress);
							} catch (Exception e) {
								e.printStackTrace();
							}
							LogM.i("tag", "urladdress="
									+ HttpConfigration.getC_sHttpURL());
							// Runs only on a non-null result, after the URL has been set, so the
							// update request goes to the server address just received.
							ensureUpdate();
						}
					}

					@Override
					public void error(M1Exception e) {
						// On failure the error message is shown as a toast and no update check is
						// made.
						Toast.makeText(context, e.getMessage(),
								Toast.LENGTH_LONG).show();
					}

				});

	}

	/**
	 * Finds the raw resource named "aes_key" by name at run time; if it is missing or unreadable
	 * the exception is logged and an empty Properties object is returned, and the stream is closed
	 * even when loading fails.
	 */
	private Properties loadProperties(Context context) {
		Properties properties = new Properties();
		try {
			int id = context.getResources().getIdentifier("aes_key", "raw",
					context.getPackageName());
			InputStream in = context.getResources().openRawResource(id);
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			LogM.e("tag", "Could not find the properties file." + e);
		}
		return properties;
	}
}
