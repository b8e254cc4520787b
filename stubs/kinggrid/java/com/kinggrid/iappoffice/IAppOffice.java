// Stand-in for the Kinggrid iAppOffice SDK (a document editor driving a customised WPS Office),
// which cannot be had. This plain editor opens the named file in whatever app on the phone edits
// that type (if any) and then reports it saved and closed, by the SDK's broadcasts
// com.kinggrid.iappoffice.save and com.kinggrid.iappoffice.close, so the app uploads the file
// at the named path. Saving under another name, inserting text or pictures is not supported.
package com.kinggrid.iappoffice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.webkit.MimeTypeMap;

import java.io.File;

public class IAppOffice {

	public static final String ACTION_SAVE = "com.kinggrid.iappoffice.save";
	public static final String ACTION_CLOSE = "com.kinggrid.iappoffice.close";

	private final Context context;
	private String copyRight;
	private String fileName;
	private String fileType;
	private boolean initialised;

	public IAppOffice(Context context) {
		this.context = context;
	}

	public void setCopyRight(String copyRight) {
		this.copyRight = copyRight;
	}

	public void init() {
		initialised = true;
	}

	public void unInit() {
		initialised = false;
	}

	/** This stand-in is itself the editor, so it is there once initialised. */
	public boolean isWPSInstalled() {
		return initialised;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	/** Opens the named file for editing, then reports it saved and closed. */
	public void appOpen(boolean editable) {
		if (fileName == null || !new File(fileName).isFile()) {
			context.sendBroadcast(new Intent(ACTION_CLOSE));
			return;
		}
		String type = fileType;
		if (type == null) {
			type = MimeTypeMap.getFileExtensionFromUrl(fileName);
		}
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(type);
		Intent edit = new Intent(editable ? Intent.ACTION_EDIT : Intent.ACTION_VIEW);
		edit.setDataAndType(Uri.fromFile(new File(fileName)), mime == null ? "*/*" : mime);
		edit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (edit.resolveActivity(context.getPackageManager()) != null) {
			try {
				context.startActivity(edit);
			} catch (ActivityNotFoundException e) {
				// no editor after all: the file is handed back as it is
			}
		}
		if (editable) {
			context.sendBroadcast(new Intent(ACTION_SAVE));
		}
		context.sendBroadcast(new Intent(ACTION_CLOSE));
	}

	/** Creating a new document is not supported: reports it closed. */
	public void newAndOpen() {
		context.sendBroadcast(new Intent(ACTION_CLOSE));
	}

	public void saveAndExit(boolean save) {
		if (save) {
			context.sendBroadcast(new Intent(ACTION_SAVE));
		}
		context.sendBroadcast(new Intent(ACTION_CLOSE));
	}

	public void closeDocument() {
		context.sendBroadcast(new Intent(ACTION_CLOSE));
	}

	/** Not supported by this stand-in: nothing is written. */
	public void saveDocumentAs(String path, String format, String a, String b) {
	}

	/** Not supported by this stand-in. */
	public void insertText(String text) {
	}

	/** Not supported by this stand-in. */
	public void insertImage(String path) throws RemoteException {
	}
}
