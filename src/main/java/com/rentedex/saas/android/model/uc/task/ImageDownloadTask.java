/*
 * Downloads a URL into a file over HTTP in the background and reports whole-percent progress to a
 * callback, then either the saved file name or the ERROR marker. params[0] is the file name,
 * resolved to a File through UploadUtil, and params[1] is the URL. Without an available SD card
 * the task cancels itself before starting. AsyncTask then calls onCancelled instead of
 * onPostExecute, so onSuccess is not invoked.
 */
package com.rentedex.saas.android.model.uc.task;

import android.os.AsyncTask;

import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.common.CommonUtil;
import com.rentedex.saas.android.model.uc.common.UploadUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ImageDownloadTask extends AsyncTask<String, Integer, String>{
	/**
	 * Returned in place of a file name whenever the download does not complete, so callers compare
	 * the result against it.
	 */
	public static final String ERROR = "error";
	private ImageCallback callback;
	
	public ImageDownloadTask(ImageCallback callback) {
		this.callback = callback;
	}
	
	
	@Override
	protected void onPreExecute() {
		if (!CommonUtil.sdCardIsAvailable()) {
			cancel(true);
		} else {
			super.onPreExecute();
		}
	}
	
	
	@Override
	protected String doInBackground(String... params) {
		String fileName = params[0];
		String downloadUrl = params[1];
		return download(downloadUrl, fileName);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values); 
		// Each publishProgress call passes a single percentage, so only the first value is
		// forwarded.
		callback.onProgressUpdate(values[0]);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Also called for failures, with ERROR as the result.
		callback.onSuccess(result);
	}

	/**
	 * In milliseconds. It is used for both the connect timeout and the socket read timeout.
	 */
	private static final int TIME_OUT = 60000;

	private String download(String destUrl, String fileName) {
		String result = ERROR;
		LogM.i("im", "download="+destUrl+",fileName="+fileName);
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpParams, TIME_OUT);

		HttpClient httpClient = new DefaultHttpClient(httpParams);

		HttpGet httpGet = new HttpGet(destUrl);
		

		File file = null;
		FileOutputStream fos = null;
		InputStream iS = null;
        try{
        	LogM.i("im", "download_before=~~~~~~");
             HttpResponse response = httpClient.execute(httpGet);

             int statuCode = response.getStatusLine().getStatusCode();
             LogM.i("im", "download.StatusCode()="+statuCode);
             HttpEntity resEntity = response.getEntity();
             // Without an entity or with a non-success status the result stays ERROR.
             if(resEntity != null && statuCode >= 200 && statuCode < 300){
            	 LogM.i("im", "download_contentType="+resEntity.getContentType()+",isStreaming="+resEntity.isStreaming());
            	 file = UploadUtil.getFileByFileName(fileName);
            	 fos = new FileOutputStream(file);
            	 iS = resEntity.getContent();
            	 long max = resEntity.getContentLength();
            	 byte[] buf = new byte[1024];
            	 int len = 0;
            	 long sum=0;
            	 while((len = iS.read(buf)) != -1){
            		 fos.write(buf, 0, len);
            		 fos.flush();
            		 sum += len;
            		 DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
            		 // The fraction is rounded to two decimals and then scaled to a whole percent:
            		 // 512 of 2048 bytes gives "0.25" and 25. Locale.US keeps the decimal
            		 // separator a dot so that Float.parseFloat can read it.
            		 String scoreStr = df.format(sum/(float)max);
            		 publishProgress((int)(Float.parseFloat(scoreStr)*100));
            	 }
            	 fos.close();  
            	 resEntity.consumeContent();
            	 
            	 // result switches to the file name only after the whole body has been written and
            	 // the stream closed.
            	 result = fileName;
            	LogM.i("im", "下载成功="+result);
             }
         }catch (Exception e) {
			// On any exception, both streams are closed, a partly written file is deleted, and
			// ERROR is returned. The finally block still shuts the client down.
			e.printStackTrace();
			closeQuietly(fos);
			closeQuietly(iS);
			if(file!=null){
				try {
					if(file.exists()){
						file.delete();
					}
				} catch(Exception e1){
					e1.printStackTrace();
				}
			}
			LogM.e("im", "download.Exception= "+e);
			return ERROR;
		}finally{
             // Releases this one-off client's connections on every path, including the early
             // return from the catch block.
             httpClient.getConnectionManager().shutdown();
        }
		return result;
	}
	
	/**
	 * Closes a stream if it is present, printing rather than throwing any close error so the
	 * remaining cleanup still runs.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public interface ImageCallback {
		public void onSuccess(String result);
		public void onProgressUpdate(int progresses);
	}

}
