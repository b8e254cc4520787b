/*
 * Shows one file named by the intent extras, from a local copy when one exists or after
 * downloading it. downloadFile() looks for a non-empty copy under FileUtil.getFilePath(). If it
 * finds one it shows it at once; otherwise a worker thread runs downloadFile(String, String) and
 * posts the saved path to FileViewHandler, which shows it on the main thread. fPath holds the
 * local path for the open button, which hands the file to another app through an intent picked by
 * extension. isInsideFolder() checks both the cache lookup and the download target, so a name that
 * resolves outside the base folder is neither shown nor written.
 */
package com.rentedex.saas.android.model.uc.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.uc.AppContext;
import com.rentedex.saas.android.model.uc.common.Common;
import com.rentedex.saas.android.model.uc.common.FileUtil;
import com.rentedex.saas.android.model.uc.common.MyIntentUtil;
import com.rentedex.saas.android.model.uc.common.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileOpenActivity extends ActionBarBaseActivity{

	private ImageView barLeft;

	private ImageView barRight;
	private TextView file_name;
	private RelativeLayout file_progress_lay;
	private TextView file_progress;
	private WebView webview;
	private ImageView goabout;
	private View open;

	private String fileID;
	public String fileName;
	public String realFileName;
	public String downloadurl;
	private String fPath;
	private ActionBarBaseActivity.M1ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_file_detail);
		viewHandler = new FileViewHandler();
		
		TextView top_title = (TextView) findViewById(R.id.file_name);
		webview = (WebView)findViewById(R.id.fileview);
		Intent intent = getIntent();
		fileID = intent.getStringExtra("fileID");
		fileName = intent.getStringExtra("fileName");
		realFileName = intent.getStringExtra("realFileName");
		downloadurl = intent.getStringExtra("downloadurl");

		// Names longer than five characters are cut to five plus "...", so "quarterly.pdf" shows
		// as "quart..."; a null or empty name is passed through unchanged.
		if(!StringUtils.isEmpty(realFileName) && realFileName.length() > 5){
			top_title.setText(realFileName.substring(0, 5)+"...");
		}else{
			top_title.setText(realFileName);
		}
		// Order matters: setUpViews() binds the progress views that downloadFile() may write to.
		// showM1Bar() then replaces goabout and open with the action bar buttons, so
		// setUpListeners() attaches the listeners to those buttons.
		setUpViews();
		showM1Bar(null);
		setUpListeners();
		downloadFile();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppContext app = (AppContext) getApplication();
		app.setModuleUITag(FileOpenActivity.class.getSimpleName());
	}

	@Override
	protected void onDestroy() {
		// Drops any queued download-complete message so it is not handled after the activity is
		// gone.
		viewHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void showM1Bar(String title){
		actionBar=getM1Bar();
		  actionBar.cleanRight();
			actionBar.cleanLeftView();
			actionBar.setHeadTextViewContent(title);
			actionBar.showNavigation(false);
			goabout = actionBar.addLaftIconButton(R.drawable.ic_banner_return);
			open = actionBar.getRightBarButton();
			open.setBackgroundResource(R.drawable.uc_open);	
	}
	
	private void downloadFile(){
		String basePath = FileUtil.getFilePath(this);
		// The base path is joined to the name with no separator added, so it must already end with
		// one for the file to land inside the folder.
		String filePath = basePath+fileName;
		fPath = filePath;
		File f =new File(filePath);
		// A zero-length file counts as missing, so it is downloaded again.
		if(isInsideFolder(basePath, f) && f.exists() && f.length() > 0){
			if (filePath.endsWith(".html") || filePath.endsWith(".jpg") || filePath.endsWith("png")) {
				webview.setVisibility(View.VISIBLE);
				webview.loadUrl("file://" +filePath);
			}else{
				file_progress_lay.setVisibility(View.VISIBLE);
				file_progress.setText("不支持此文件格式（请尝试用第三方应用打开）");
			}
		}else{
			// The download runs off the main thread because Android forbids network calls there. A
			// null result posts nothing, so the screen stays as it was.
			new Thread(new Runnable() {
				public void run() {
					String name = downloadFile(downloadurl,fileName);
					if(name != null){
						Message msg = viewHandler.obtainMessage();
						Bundle bundle = msg.getData();
						bundle.putSerializable("path", name);
						msg.setData(bundle);
						msg.what = 1;
						viewHandler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	private Handler viewHandler;

	/**
	 * Returns the local path of the saved file, or null on any failure. It streams the response
	 * body in 8 KB chunks into base path plus filename, creating parent folders first. Input and
	 * connection are released in finally on both outcomes.
	 */
	public String downloadFile(String destUrl, String filename) {
		String fileName = null;
		byte[] buf = new byte[8192];
		FileOutputStream fos = null;
	    BufferedInputStream bis = null;
	    HttpURLConnection httpUrl = null;  
	    URL url = null;  
	    int size = 0; 
	    try {
	    	String basePath = FileUtil.getFilePath(this);
	    	fileName = basePath+filename;
	    	// The name is checked before any network traffic, so a rejected name never opens a
	    	// connection.
	    	if (!isInsideFolder(basePath, new File(fileName))) {
	    		throw new IOException("Invalid file name: " + filename);
	    	}
	    	url = new URL(destUrl);  
			httpUrl = (HttpURLConnection)url.openConnection();  
			httpUrl.connect();  
	        bis = new BufferedInputStream(httpUrl.getInputStream());  
	        File file = new File(fileName);
	        if(!file.exists()){
	        	if (!file.getParentFile().exists()) {
	        		file.getParentFile().mkdirs();
	            }
	        	file.createNewFile();
	        }
	    	fos = new FileOutputStream(fileName);
			
			while((size = bis.read(buf)) != -1)
	            fos.write(buf, 0, size);
			// Closing inside the try sends a failure while flushing to the catch, which removes
			// the file.
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (fos != null) {
				try { fos.close(); } catch (IOException ignored) { }
				// The partial file is deleted so the next visit does not mistake it for a complete
				// copy.
				new File(fileName).delete();
			}
			fileName = null;
		} finally {
			if (bis != null) {
				try { bis.close(); } catch (IOException ignored) { }
			}
			if (httpUrl != null) {
				httpUrl.disconnect();
			}
		}
		return fileName;
	}

	/**
	 * Resolves the folder that base names and checks that the file's canonical path lies under it.
	 * A base ending in a separator is the folder itself; otherwise its parent is used, so
	 * "/d/files/" gives "/d/files" and "/d/files/x" gives "/d/files". Appending the separator
	 * stops "/d/files2/a" from matching "/d/files". Canonical paths collapse "..", so
	 * "/d/files/../a" fails. A null base is treated as empty, and any IOException yields false.
	 */
	private static boolean isInsideFolder(String base, File file) {
		try {
			String b = base == null ? "" : base;
			File dir = (b.endsWith("/") || b.endsWith(File.separator)) ? new File(b)
					: new File(b).getAbsoluteFile().getParentFile();
			String dirPath = dir.getCanonicalPath();
			String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private void setUpViews() {
		file_name = (TextView) findViewById(R.id.file_name);
		file_progress_lay = (RelativeLayout) findViewById(R.id.file_progress_lay);
		file_progress = (TextView) findViewById(R.id.file_progress);
		goabout = (ImageView) findViewById(R.id.back_file);
		open = (ImageView) findViewById(R.id.open);
	}

	private void setUpListeners() {			
		goabout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				FileOpenActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!StringUtils.isEmpty(fPath)){
					Intent it = null;
					// Lower-casing is used only for matching; fPath itself is passed on unchanged.
					String fileType=fPath.toLowerCase();
					   if (fileType.endsWith("pdf")) {
						   it = MyIntentUtil.getPdfFileIntent(fPath);
					   }
					   else if (fileType.endsWith("doc")) {
						   it = MyIntentUtil.getWordFileIntent(fPath);
					   }
					   else if (fileType.endsWith("docx")) {
						   it = MyIntentUtil.getWordFileIntent(fPath);
					   }
					   else if (fileType.endsWith("music")) {
						   it = MyIntentUtil.getAudioFileIntent(fPath);
					   }
					   else if (fileType.endsWith("ppt")) {
						   it = MyIntentUtil.getPptFileIntent(fPath);
					   }
					   else if (fileType.endsWith("pptx")) {
						   it = MyIntentUtil.getPptFileIntent(fPath);
					   }
					   else if (fileType.endsWith("video")) {
						   it = MyIntentUtil.getVideoFileIntent(fPath);
					   }
					   else if (fileType.endsWith("xls")) {
						   it = MyIntentUtil.getExcelFileIntent(fPath);
					   }
					   else if (fileType.endsWith("xlsx")) {
						   it = MyIntentUtil.getExcelFileIntent(fPath);
					   }
					   else if (fileType.endsWith("zip")||fileType.endsWith("rar")) {
						   // archives get no intent; startActivity(null) fails and shows the message below
					   }else{
							
						   // Any other extension falls back to a generic ACTION_VIEW on the file
						   // URI, with its MIME type from Common.getMIMEType().
						   it = new Intent();
						   it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						   it.setAction(android.content.Intent.ACTION_VIEW);
						   String type = Common.getMIMEType(fPath);
						   it.setDataAndType(Uri.fromFile(new File(fPath)), type);
					   }							
					   try {
						   startActivity(it);
					} catch (Exception e) {
						file_progress_lay.setVisibility(View.VISIBLE);
						file_progress.setText("系统找不到应用打开此文件");
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		}
		return false;
	}
	
	/**
	 * Created in onCreate on the main thread, so messages from the download thread are handled
	 * there. Message 1 carries the saved path under "path", and rendering it also hides the
	 * progress area.
	 */
	class FileViewHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String filePath = msg.getData().getString("path");
				fPath = filePath;
				if (filePath.endsWith(".html") || filePath.endsWith(".jpg") || filePath.endsWith("png")) {
					webview.setVisibility(View.VISIBLE);
					webview.loadUrl("file://" +filePath);
					file_progress_lay.setVisibility(View.GONE);
				}else{
					file_progress_lay.setVisibility(View.VISIBLE);
					file_progress.setText("不支持此文件格式（请尝试用第三方应用打开）");
				}
				break;
			}
		}
	}
}
