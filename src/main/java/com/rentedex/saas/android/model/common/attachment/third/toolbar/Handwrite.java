/*
 * Runs a handwriting screen that stays open when the user touches outside it and takes its target
 * folder from the "foldpath" extra at creation. The pen button starts another activity with
 * request code 1004, and the color and width it returns are kept in fields. On destroy it
 * broadcasts the image path and okflag so a receiver can show the image again, and finish always
 * reports result code 2006.
 */
package com.rentedex.saas.android.model.common.attachment.third.toolbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class Handwrite extends Activity implements constant,View.OnClickListener {

	/**
	 * Used only as the LogM tag for the progress markers in onCreate.
	 */
	private String tag = "floatedit";
	private Matrix mMatrix = new Matrix();

	private String imgfoldpath;
	private String currimgname;

	private Button clearButton;
	private Button penButton;
	private Button okButton;
	private Button closeButton;
	private Button redoButton;
	private Button undoButton;	

	private byte[] data;
	private int penColor;
	/**
	 * This is a boxed Float, so it is null until a pen result arrives.
	 */
	private Float penWidth;

	private String retimgpath = "";
	/**
	 * Sent as "okflag" in the broadcast from onDestroy.
	 */
	private boolean okflag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogM.i(tag,"0");
		setContentView(R.layout.handwrite);
		penButton = (Button) findViewById(R.id.btn_pen);
		penButton.setOnClickListener(new penButtonOnClick());
		okButton = (Button) findViewById(R.id.btn_save);
		okButton.setOnClickListener(this);
		clearButton = (Button) findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(this);
		// 重做：
		redoButton = (Button) findViewById(R.id.btn_redo);
		redoButton.setOnClickListener(this);
		// 撤销：
		undoButton = (Button) findViewById(R.id.btn_undo);
		undoButton.setOnClickListener(this);
		LogM.i(tag,"2");
		// 每次打开里都重新初始化
		Intent intent = getIntent();
		LogM.i(tag,"3");
		Bundle bundle = intent.getExtras();
		// The launching intent must carry extras, because getExtras returns null otherwise and
		// this call then throws.
		imgfoldpath = bundle.getString("foldpath");
		LogM.i(tag,"4");
		// 点到对话框外面不消失
		setFinishOnTouchOutside(false);
	}

	// 手写点击后，启动的ACTIVITY
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Either check alone is enough: request 1004 or result 2007 loads the pen settings. The
		// defaults are opaque black and width 3.
		if ((requestCode == 1004 || resultCode == 2007) && data != null) {// 回写请求
			penColor = data.getIntExtra("penColor", Color.BLACK);
			penWidth = data.getFloatExtra("penWidth", 3);
			// super is only reached when the branch matches.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.handwrite, menu);
		return true;
	}

	private void saveToJpg(Bitmap imgb, String imgname) {
		
		File file = new File(imgfoldpath, imgname);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// PNG is lossless, so the quality value 100 has no effect.
		imgb.compress(Bitmap.CompressFormat.PNG, 100, fos);
		try {
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void saveData(byte[] bytes, String imgname) {

		File file = new File(imgfoldpath, imgname);
		FileOutputStream fos = null;
		try {
			// createNewFile does nothing if the file already exists, but opening the stream
			// truncates it, so any old content is replaced.
			file.createNewFile();
			fos = new FileOutputStream(file);
			fos.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showBmpToImgV(Bitmap imgb) {
	}

	@Override
	protected void onDestroy() {
		// Sent on every destroy, including a recreation after a configuration change, and the
		// "close" extra is always 1.
		Intent intent = new Intent("cn.kg.broadcast.visibleimg");
		// 按关闭要通知该图片重新显示
		intent.putExtra("close", 1);
		intent.putExtra("okflag", okflag);
		intent.putExtra("imgpath", imgfoldpath + "/" + currimgname);

		// Lets receivers in apps that are in the stopped state get this broadcast too.
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		sendBroadcast(intent);

		super.onDestroy();
	}

	public class penButtonOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// 启动其他ACTIVITY 回写
			Intent it = new Intent();
			try {
				// Request code 1004 is the one onActivityResult checks; if no activity resolves,
				// the exception is logged and nothing else happens.
				startActivityForResult(it, 1004);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		// Whichever way the screen closes, the caller receives code 2006 with an empty intent.
		setResult(2006, intent);
		super.finish();
	}
}
