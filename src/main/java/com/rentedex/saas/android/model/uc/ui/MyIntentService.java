package com.rentedex.saas.android.model.uc.ui;

import android.app.IntentService;
import android.content.Intent;

import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.common.UploadUtil;

/** Uploads a file (extras "localFilePath", "uploadUrl") to the chat's file server in the background. */
public class MyIntentService extends IntentService {
	public MyIntentService() {
		super("MyIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String path = intent.getStringExtra("localFilePath");
		String url = intent.getStringExtra("uploadUrl");
		String result = UploadUtil.uploadToServer(path, url);
		LogM.i("MyIntentService", "upload " + path + " -> " + result);
	}
}
