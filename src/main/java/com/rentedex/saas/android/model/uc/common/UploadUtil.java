/*
 * Uploads one file as a multipart POST and downloads files over HTTP into per-type folders under
 * external storage. Both directions first pass the URL through UCJumpUtils.replaceIPAddress. Both
 * treat status 200 and 304 as success. Neither throws: failure is reported by a sentinel, "error"
 * for uploads and null for downloads. Each typed download method builds a target path from
 * getDownloadFileDirByType plus an id and extension, uses isInsideDir to reject paths whose
 * canonical form leaves that folder, then calls download. download creates the file through
 * getFileByFileName and streams the response body into it.
 */
package com.rentedex.saas.android.model.uc.common;

import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.rentedex.m1.base.io.IOUtility;
import com.rentedex.mobile.android.common.utils.httpclient.multipart.FilePart;
import com.rentedex.mobile.android.common.utils.httpclient.multipart.MultipartEntity;
import com.rentedex.mobile.android.common.utils.httpclient.multipart.Part;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 上传文件工具类
 */
public class UploadUtil {
	/**
	 * Timeout in milliseconds (30 s). The upload client uses it for connecting and twice it (60 s)
	 * for socket reads; download uses it for both connect and read.
	 */
	private static final int TIME_OUT = 30*1000;	 //超时时间
    private static final String CHARSET = "utf-8";	 //设置编码
    /**
     * Sentinel returned by uploadToServer on every failure path, so callers must compare the
     * result with "error" rather than catch exceptions.
     */
    private static final String ERROR = "error";	 //错误标识
    private static final String TAG = "uploadFile";
    /**
     * Socket buffer size for the upload client only; download copies with its own 4096-byte array.
     */
    private static final int BUFFER_SIZE = 8192;	//8K
    /**
     * 上传文件到服务器
     * @param filePath  需要上传的文件路径
     * @param targetURL  请求的url
     * @return 返回响应的内容
     */
    public static String uploadToServer(String filePath , String targetURL) {
    	// Both the URL as given and the rewritten one are logged; the POST goes to the rewritten
    	// one.
    	String resultUrl = UCJumpUtils.getInstance().replaceIPAddress(targetURL);
    	LogM.i(TAG, "uploadToServer.targetURL="+targetURL+",resultUrl="+resultUrl);
        // Starting at ERROR means any path that never reaches a successful body read returns the
        // sentinel.
        String result = ERROR;//定义变量来接收返回结果
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT); //设置连接超时
        HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT*2);
        HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);
    	
        // A new client is built for each call, and its connection manager is shut down in finally,
        // so nothing is reused between uploads.
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(resultUrl);
        File file = new File(filePath);
        	try { 
	            Part[] parts = new Part[1];
	                // The extension is the text after the last dot, e.g. "/sdcard/a/pic.jpg" gives
	                // "jpg". With no dot, lastIndexOf gives -1, so the whole path is looked up.
	                // MimeTypeMap returns null for an unknown extension.
	                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf(".") + 1));
	            	// The single part is named after the file's bare name, with no directory.
	            	FilePart filePart = new FilePart(file.getName() , file, type, "UTF-8");
	            	parts[0] = filePart;
	            	MultipartEntity filePartEntity = new MultipartEntity(parts);
	            	httpPost.setEntity(filePartEntity);
	            	//获得响应消息
	                HttpResponse response = httpClient.execute(httpPost);
	                int statusCode = response.getStatusLine().getStatusCode();
	                LogM.i("im", "statusCode == HttpStatus.SC_OK="+statusCode);
	                // Success needs both a response body and status 200 or 304. A 200 with no
	                // entity falls to the else branch and returns "error".
	                if( (response.getEntity() != null) && (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NOT_MODIFIED)) {
	                    HttpEntity resEntity = response.getEntity(); 
	                    StringBuffer temp =new StringBuffer();  
	                    // The body is decoded as UTF-8 and trimmed; this trimmed text is the
	                    // method's result.
	                    temp.append(EntityUtils.toString(resEntity, "UTF-8"));
	                    result = temp.toString().trim();
	                    LogM.i("im", "上传结果 result = " + result);
	                } else {
	                	result = ERROR;
	                	LogM.e("im", "上传失败 statusCode="+statusCode);
	                }
		     } catch (FileNotFoundException e) {
		    	e.printStackTrace();
		    	result = ERROR;
		    	LogM.e("im", "uploadToServer.FileNotFoundException= "+e);
		     } catch (ClientProtocolException e) {
		    	e.printStackTrace();
		    	result = ERROR;
		    	LogM.e("im", "uploadToServer.ClientProtocolException= "+e);
		     } catch (IOException e) {
		    	result = ERROR;
		    	e.printStackTrace();
		    	LogM.e("im", "uploadToServer.IOException= "+e);
		     } catch (Exception e) {
		        e.printStackTrace();
		        result = ERROR;
		        LogM.e("im", "uploadToServer.Exception= "+e);
		     } finally {
		    	 // Runs after success and failure alike; the client cannot be used after this.
		    	 httpClient.getConnectionManager().shutdown();
		     }
        return result;
    }
   
    /**
     * 从服务器下载语音文件到本地文件夹
     * @param destUrl
     * @param id
     * @return
     */
    public static String downloadVoiceFile(String destUrl, String id) {
		// Target is <dir>/voice/<id>.amr. The method returns that path on success and null if the
		// path escapes the folder or the download fails.
		String dir = getDownloadFileDirByType("voice");
		String fileName = dir + id + ".amr";
		// Rejects ids containing segments such as "../" whose resolved path lands outside the
		// voice folder.
		if (!isInsideDir(dir, fileName)) {
			return null;
		}
		return download(destUrl, fileName);
    }
    
    /**
     * 从服务器下载缩略图文件到本地文件夹
     * @param destUrl
     * @param id
     * @return
     */
    public static String downloadImageFile(String destUrl, String id) {
		String dir = getDownloadFileDirByType("thumbImages");
		// Thumbnails go to thumbImages with a .jpg suffix.
		String fileName = dir + id + ".jpg";
		if (!isInsideDir(dir, fileName)) {
			return null;
		}
		return download(destUrl, fileName);
    }

    /**
     * 下载的 原图  文件存放到文件夹中
     * @param destUrl
     * @param id
     * @return
     */
    public static String downloadOrgImageFile(String destUrl, String id) {
		String dir = getDownloadFileDirByType("images");
		// Full-size images use the same <id>.jpg naming as thumbnails but a separate "images"
		// folder, so the same id does not overwrite a thumbnail.
		String fileName = dir + id + ".jpg";
		if (!isInsideDir(dir, fileName)) {
			return null;
		}
		return download(destUrl, fileName);
    }

    /**
     * 从服务器下载视频文件到本地文件夹
     * @param destUrl
     * @param id
     * @return
     */
    public static String downloadVideoFile(String destUrl, String id) {
		String dir = getDownloadFileDirByType("video");
		// Videos are saved as <id>.mp4.
		String fileName = dir + id + ".mp4";
		if (!isInsideDir(dir, fileName)) {
			return null;
		}
		return download(destUrl, fileName);
    }
    
    /**
     * 从服务器下载文件到本地文件夹
     * @param destUrl
     * @param filename
     * @return
     */
    public static String downloadFile(String destUrl, String filename) {
		String dir = getDownloadFileDirByType("file");
		// The name is used as given, with its own extension. It may include subfolders as long as
		// its canonical path stays inside the "file" folder.
		String fileName = dir + filename;
		if (!isInsideDir(dir, fileName)) {
			return null;
		}
		return download(destUrl, fileName);
    }
    
    /**
     * Writes straight to targetPath with no folder check; getFileByFileName creates any missing
     * parent folders.
     */
    public static String downloadUCAttachmentFile(String destUrl, String targetPath) {
    	return download(destUrl, targetPath);
    }

    /**
     * Both paths are canonicalized, which resolves "..", so only the real location is compared.
     * Appending the separator stops a sibling such as ".../voice2/x" from matching ".../voice". A
     * target equal to the folder itself gives false, and so does an IOException.
     */
    private static boolean isInsideDir(String dir, String fileName) {
    	try {
    		String base = new File(dir).getCanonicalPath();
    		String target = new File(fileName).getCanonicalPath();
    		return target.startsWith(base + File.separator);
    	} catch (IOException e) {
    		LogM.e("im", "isInsideDir.IOException="+e);
    		return false;
    	}
    }
    

    /**
     * Fetches destUrl with HttpURLConnection and copies the body into fileName. Returns fileName
     * on success and null on a non-success status or any exception.
     */
    private static String download(String destUrl, String fileName) {
    	// Holds the local file path, not a URL. It is set only after the copy has been flushed.
    	String resultUrl = null;
    	String destResultUrl = UCJumpUtils.getInstance().replaceIPAddress(destUrl);
    	LogM.i(TAG, "download.destUrl="+destUrl+",resultUrl="+destResultUrl);
		URL url = null;
		HttpURLConnection httpUrl = null;
		InputStream inputStream = null;
		BufferedInputStream is = null;
        FileOutputStream out = null;
        File targetFile = null;

		try {
			url = new URL(destResultUrl);
			httpUrl = (HttpURLConnection)url.openConnection();
			httpUrl.setConnectTimeout(TIME_OUT);
			httpUrl.setReadTimeout(TIME_OUT);
			
			httpUrl.connect();
			int statusCode = httpUrl.getResponseCode();
			LogM.i("im", "download.StatusCode()="+statusCode);
			if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_NOT_MODIFIED) {
				inputStream = httpUrl.getInputStream();
				is = new BufferedInputStream(inputStream);
				// The target file and its parent folders are created only after a success status,
				// so a failing status creates no file.
				targetFile = getFileByFileName(fileName);
				// FileOutputStream truncates any existing file at this path before writing.
				out = new FileOutputStream(targetFile);
			    int len = -1;
			    byte[] buf = new byte[4096];
			    while((len = is.read(buf)) != -1) {
			    	out.write(buf, 0, len);
			    }
			    out.flush();
			    resultUrl = fileName;
			    LogM.i("im", "下载成功="+fileName);
			} else {
				LogM.i("im", "下载失败="+fileName+",download.StatusCode()="+statusCode);
			}

		} catch (Exception e) {
			e.printStackTrace();
			resultUrl = null;
			// targetFile is null if the failure happened before the file was created, so an
			// existing file is only deleted once this download has opened it.
			if(targetFile != null){
				targetFile.delete();
			}
			LogM.e("im", "下载失败download.Exception= "+e);
		} finally {
			// Output is closed before the input streams, and the connection is released whatever
			// the outcome.
			IOUtility.shutdownStream(out);
			IOUtility.shutdownStream(is);
			IOUtility.shutdownStream(inputStream);
			if(httpUrl != null){
				httpUrl.disconnect();
			}
		}
		
		return resultUrl;
	}

    /**
     * 根据全路径创建文件
     * @param targetPath the file path
     */
    public static File getFileByFileName(String targetPath) {   	
    	File file = new File(targetPath);
    	// An existing file is returned untouched. Otherwise missing parent folders are made and an
    	// empty file created. A creation failure is only logged and the File is still returned, so
    	// the later FileOutputStream reports the error.
    	if(!file.exists()){
    		if (!file.getParentFile().exists()) {
    			file.getParentFile().mkdirs();
    		}
    		try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				LogM.e("im", "getFileByFileName.IOException="+e);
			}
    	}
    	return file;
    }
    
    /**
     * Builds <external storage>/rentedex/uc/<type>/ with a trailing separator, so callers append
     * names directly. The folder is created on first use.
     */
    public static String getDownloadFileDirByType(String type){
    	String sp = File.separator;
    	StringBuilder filePath = new StringBuilder();
    	filePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
    	filePath.append(sp).append("rentedex").append(sp).append("uc").append(sp).append(type).append(sp);
    	File file = new File(filePath.toString());
    	// The path is returned whether or not mkdirs succeeds; a write into a folder that could
    	// not be made fails later.
    	if(!file.exists()) {
    		file.mkdirs();
    		LogM.e("file", "目录不存在   创建目录    ");
    	} else {
    		LogM.e("file", "目录存在");
    	}
    	return filePath.toString();
    }
}
