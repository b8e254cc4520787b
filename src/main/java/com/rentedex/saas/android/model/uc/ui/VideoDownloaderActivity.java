/*
 * Downloads a video from the request_url extra on a background task, renames the temporary file to
 * <file_id>.mp4 in the video directory and opens it with an ACTION_VIEW intent. A progress bar is
 * shown while it runs; if the rename fails or no app can open the file, a message is sent instead,
 * and the activity finishes in every outcome.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.common.Common;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.UploadUtil;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.io.File;

public class VideoDownloaderActivity extends BaseActivity {

	private Context context;
	private ImageButton play;
	private ProgressBar progress;
	private String request_url;//请求服务器地址
	private String file_id;//文件id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.uc_activity_video_downloader);
		progress = (ProgressBar) findViewById(R.id.progress);
		play = (ImageButton) findViewById(R.id.play);
		Intent intent = getIntent();
		request_url = intent.getStringExtra("request_url");
		file_id = intent.getStringExtra("file_id");
		LogM.i("im", "request_url="+request_url+",file_id="+file_id);
		// onPreExecute and onPostExecute run on the main thread and may touch views;
		// doInBackground does the network and file work.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				progress.setVisibility(View.VISIBLE);
				play.setVisibility(View.GONE);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null or empty result means the download or rename failed.
				if (!TextUtils.isEmpty(result)) {
					play.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
					Intent it = new Intent();
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setAction(Intent.ACTION_VIEW);
					// The MIME type is taken from the file name, so the .mp4 suffix decides which
					// players are offered.
					String type = Common.getMIMEType(result);
					it.setDataAndType(Uri.fromFile(new File(result)), type);
					try {
						startActivity(it);
					} catch (Exception e) {
						UCJumpUtils.getInstance().sendCommonMessage(context,context.getString(R.string.uc_video_not_found));// 没有软件可以打开下载文件
						finish();
					}
					finish();
				} else {
					UCJumpUtils.getInstance().sendCommonMessage(context,context.getString(R.string.uc_video_download_fail));// 下载失败，请重新下载
					finish();
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				// The download is saved under a temporary name made from the current time in
				// milliseconds, then renamed.
				String tempId = String.valueOf(System.currentTimeMillis());
				String tempFileName = UploadUtil.downloadVideoFile(request_url, tempId);
				String path = FileUtil.getVideoPath(VideoDownloaderActivity.this) + file_id + ".mp4";
				boolean flag = FileUtil.FileRename(tempFileName, path);
				// A failed rename returns null, which onPostExecute reports as a download failure.
				if (!flag) {
					path = null;
				}
				return path;
			}

		};
		task.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext app = (AppContext) getApplication();
		app.setModuleUITag(VideoDownloaderActivity.class.getSimpleName());
	}
}
