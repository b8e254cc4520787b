/*
 * Checks the server for an app update and hands the result to a callback on the main thread.
 * getUpdataModel runs getHttp on a two-thread pool; the nested AsyncTask runs the same flow.
 * getHttp loads the AES key from the raw "aes_key" properties resource into the static aeskey,
 * then builds a GET URL from the static config, the installed versionName and the host part of the
 * app's base URL. It passes the response body to readUpdataModel, which parses the XML into an
 * UpdataModel and decrypts the download URL with aeskey. That shared field means getHttp must run
 * before parsing, and concurrent checks share one key.
 */
package com.rentedex.saas.android.model.common.updatedversion;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.common.utils.LogM;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 版本更新管理类
 * 
 *
 */
public class HttpsSSLclientAESHandle { 

    /**
     * Core and maximum pool size are both 2, so this keep-alive has no effect unless core threads
     * are allowed to time out.
     */
    private static final int KEEP_ALIVE = 1;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "Task #" + mCount.getAndIncrement());
        }
    };
    /**
     * The queue holds up to 128 waiting tasks. With both threads busy and the queue full, execute
     * throws RejectedExecutionException under the default policy.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<Runnable>(128);

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    private static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(2, 2,
            KEEP_ALIVE, TimeUnit.SECONDS,
            sPoolWorkQueue, sThreadFactory);


    /**
     * A null callback skips the request entirely. The callback receives null whenever the request
     * or parsing fails.
     */
    public static void getUpdataModel(final Context cxt, final IGetUpdataInfo getU){
    	if (getU != null) {
    		// The Thread is only used as a Runnable: the pool calls its run() on a worker, and
    		// super.run() does nothing because no target was given.
    		Thread newThread = new Thread(){
        		@Override
        		public void run() {
        			super.run();
                    CMPLog.i("qipa1", "\u68c0\u67e5\u66f4\u65b0\u5f00\u59cb===============");
                    final UpdataModel updataModel = HttpsSSLclientAESHandle.getHttp(cxt);
                    
                    // Posting to the main looper lets doIt update the UI directly.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
						
						@Override
						public void run() {
							getU.doIt(updataModel);
						}
					});
                    
                    CMPLog.i("qipa1", "\u68c0\u67e5\u66f4\u65b0\u7ed3\u675f===============");
        		}
        	};
        	THREAD_POOL_EXECUTOR.execute(newThread);
		}    	
    }


    /**
     * Expects params[0] to be a Context and params[1] an IGetUpdataInfo; other types fail with
     * ClassCastException. The private constructor limits creation to this class.
     */
    static class GetUpdataModelAsyncTask extends AsyncTask<Object, Object, Object> {
        private GetUpdataModelAsyncTask() {
        }

        @Override
        protected Object doInBackground(Object... params) {
            CMPLog.i("qipa1", "\u68c0\u67e5\u66f4\u65b0\u5f00\u59cb===============");
            Context cxt = (Context)params[0];
            final IGetUpdataInfo getUpdataInfo = (IGetUpdataInfo)params[1];
            final UpdataModel updataModel = HttpsSSLclientAESHandle.getHttp(cxt);
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
            	
            	@Override
            	public void run() {
            		getUpdataInfo.doIt(updataModel);
            	}
            });
            CMPLog.i("qipa1", "\u68c0\u67e5\u66f4\u65b0\u7ed3\u675f===============");
            return null;
        }
    }
    
    public interface IGetUpdataInfo{
    	public void doIt(UpdataModel model);
    }
    
   /**
    * Written by getHttp on every check and read by readUpdataModel when decrypting "downloadurl";
    * null if the key resource or property is missing.
    */
   private static String aeskey=null;
     /**
      * 属性资源文件加载
      * 
      * @param context
      * @return
      */
     private static Properties loadProperties(Context context) {

         Properties props = new Properties();

         /** 属性的资源文件 */
         int textFileResourceId = 0;

         try {
             // getIdentifier returns 0 when no raw resource named aes_key exists.
             // openRawResource(0) then throws, the catch logs it, and the empty Properties makes
             // getProperty return null.
             textFileResourceId = context.getResources().getIdentifier("aes_key", "raw", context.getPackageName());
             try (InputStream in = context.getResources().openRawResource(textFileResourceId)) {
                 props.load(in);
             }

         } catch (Exception e) {
             LogM.e("tag","Could not find the properties file."+e);
         }
         return props;
     }
    /*
     * 
     * 发送get请求获取版本更新信息；
     */
    static UpdataModel getHttp(Context cxt) {

    	PackageManager pm = cxt.getPackageManager();
    	PackageInfo pi;
    	String seversion ="";
    	try {
    		pi= pm.getPackageInfo(cxt.getPackageName(), 0);
    		seversion = pi.versionName;
        aeskey=loadProperties(cxt).getProperty("aeskey");
     
        String url = M1ApplicationContext.getInstance().getBaseUrl();
	
	    // This reads the static field directly, so a stored server version only counts if
	    // getC_sServerversion(Context) ran earlier.
	    String surl= "/validateversion?serverversion="+HttpConfigration.C_sServerversion+
        "&clienttype="+HttpConfigration.C_sClienttype+
        "&clientversion="+seversion + 
        "&ServerAddress="+(url.substring(url.indexOf("://")+3))+
        "&accountType="+"undefined"; 
        
        surl = HttpConfigration.C_sHttpURL+surl;

        HttpClient httpclient = HttpClientUtils.getSSLHttpClient();
        HttpGet httpget = new HttpGet(surl);
        HttpResponse response = httpclient.execute(httpget);
        //取出响应内容
        HttpEntity entity = response.getEntity();
        InputStream inputStream = null;
        // With no entity, a null stream reaches readUpdataModel. parse then throws
        // IllegalArgumentException, which lands in that method's general handler, so null is
        // returned.
        if (entity != null) {
            inputStream = entity.getContent();
        }
    	return readUpdataModel(inputStream);
        	
    	} catch (Exception e) {
    		// Any failure, such as the package not being found, a network error or a missing base
    		// URL, is logged and null is returned.
    		LogM.e("tag","update error"+e.toString());
    	}
        return null;
    } 

    /**
     * 版本信息解析
     * 
     * @param inputStream
     */
     private static UpdataModel readUpdataModel(InputStream inputStream) {
        DocumentBuilderFactory factory = null;  
        DocumentBuilder db = null;  
        Document doc = null;  
        NodeList nodes= null;
        UpdataModel updataM = null;
        try{  

            factory = DocumentBuilderFactory.newInstance();  
            try {
                // Any document with a DOCTYPE is rejected, so no entity declarations are
                // processed. A parser without this feature throws here, and parsing continues with
                // its defaults.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性
            }
                                                          
            db = factory.newDocumentBuilder();              
          
            doc =  db.parse(inputStream);                                  
          
            // getElementsByTagName matches "rentedex" elements at any depth, in document order,
            // not just direct children.
            nodes = doc.getDocumentElement().getElementsByTagName("rentedex");  
         
           for (int i = 0; i < nodes.getLength(); i++) {  
             
        	   // A fresh model is built for each match and the variable is overwritten, so with
        	   // two "rentedex" elements only the second is returned. With none, null is returned.
        	   updataM = new UpdataModel(); 
                                                   
        	Element personNode = (Element) nodes.item(i);                                      
            NodeList childsNodes = personNode.getChildNodes();
                                           
            for (int j = 0; j < childsNodes.getLength(); j++) {
                                                           
			    Node node = childsNodes.item(j);                  
			    if (node.getNodeType() == Node.ELEMENT_NODE) {
			    	Element childNode = (Element) node;                                                         
			      
			    	// Empty elements are skipped, leaving their field null. Only the first child
			    	// node's value is used, so text split across several nodes keeps only its
			    	// first piece.
			    	if (childNode.getFirstChild() != null) {
		  			if ("message".equals(childNode.getNodeName())) {								
						updataM.setMessage(childNode.getFirstChild().getNodeValue());//update message
		  			}
			        else if ("downloadurl".equals(childNode.getNodeName())) {
			        	// If decryption throws, the general handler below catches it and the model
			        	// is returned holding only the fields read so far.
			        	updataM.setDownloadurl(AES.decryptHexStr2Str(childNode.getFirstChild().getNodeValue(), aeskey));
					}
			        else if ("msgcode".equals(childNode.getNodeName())) {
			        	updataM.setMescode(childNode.getFirstChild().getNodeValue());
			        }
			        else if ("lastversion".equals(childNode.getNodeName())) {
			        	updataM.setLastversion(childNode.getFirstChild().getNodeValue());//server verion
					}
			        else if ("usable".equals(childNode.getNodeName())) {
			        	updataM.setUsable(childNode.getFirstChild().getNodeValue());
					}
			        else if ("updatestrategy".equals(childNode.getNodeName())) {
			        	updataM.setUpdatestrategy(childNode.getFirstChild().getNodeValue());
			        }
			    	}
			    }
            }
           }     
       }
       catch (IOException | SAXException | ParserConfigurationException ex) {
		LogM.e("tag","parse XMl error"+ex.toString());
		return null;
	}
       catch(Exception ex){
    	   ex.printStackTrace();
       }
       finally {
            // The stream is closed on every path, including the early return of null above.
            if (inputStream != null) try {
            inputStream.close();
           }
           catch (IOException ex) {
           ex.printStackTrace();
           }
       }
        return updataM;
     } 
}
