/*
 * Application subclass that holds process-wide state for the chat module: static flags, maps and
 * upload task queues shared with other classes, a bitmap LRU cache sized to an eighth of the
 * maximum heap, and a thread pool that re-runs failed uploads. onCreate must run before any
 * add*Task call, because it creates executorService. The XMPP manager is injected through
 * setUcXmppManager, and connection() and isLogin() read it. getMessageKey and deleteUCSuffix turn
 * a message's from/to addresses into one conversation key.
 */
package com.rentedex.saas.android.model.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.uc.bean.ChatMessage;
import com.rentedex.saas.android.model.uc.common.StringUtils;
import com.rentedex.saas.android.model.uc.connection.UCXmppManager;
import com.rentedex.saas.android.model.uc.task.FileUploadTask;
import com.rentedex.saas.android.model.uc.task.ImageUploadTask;
import com.rentedex.saas.android.model.uc.task.VideoUploadTask;
import com.rentedex.saas.android.model.uc.ui.MyPacketListener;
import com.rentedex.saas.android.model.uc.utils.UCJumpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.XMPPConnection;

public class AppContext extends M1ApplicationContext{
	
	/**
	 * 内存缓存(键值对)<br/>
	 * jid 当前用户的jid<br/>
	 */
	public static final Hashtable<String,String> memCacheRegion = new Hashtable<String,String>();
	
    //全局变量
    public static String TOTAL_CONTACTS_NUMBER = "0"; 
    public static int TOTAL_CHAT_NUMBER = 0;
    public static String FILE_OVERTIME = "801";
    public static String FILE_NOTFOUND = "404";
    public static String CHAT_ACTION = "";
    public static String CHAT_ACTION_VOICE = "";
    public static String JID = "";
	public static final String RESOURCE_NAME = "mobile";
	public static final String DEAFUALT_URL = "/apps_res/v3xmain/images/personal/pic.gif";
	public static final String BASE_PREFIXE = "basePrefix";
	public static final String serviceName = "localhost";
	
	public static HashMap<String, ProgressBar> imageProgress = new HashMap<String, ProgressBar>();
	public static HashMap<String, ChatMessage> chatMessageMap = new HashMap<String, ChatMessage>();
	public static HashMap<String, ImageView> imageThumb = new HashMap<String, ImageView>();
	public static HashMap<String,String> fileidMap = new HashMap<String,String>();
	public static HashMap<String,String> memberidMap = new HashMap<String,String>();
	public static HashMap<String,String> fileNameMap = new HashMap<String,String>();
	/**
	 * Stays null until onCreate assigns it, so addFileTask, addVideoTask and addImageTask cannot
	 * be used before the application is created.
	 */
	public static ExecutorService executorService;
	
	//是否在聊天中
	public static boolean IS_CHAT = false;
	//录音的时候播放了那条录音的动画
	public static int VOICE_WHERE = 0;
	public static ImageView VOICE_IMAGE = null;
	//失败重发的文件上传map<messageId,FileUploadTask>
	public static HashMap<String,FileUploadTask> fileUploadMap = new HashMap<String,FileUploadTask>();
	//失败重发的文件上传的线程的顺序
	public static List<String> contextFileUploadArray = new ArrayList<String>();
	
	//失败重发的视频上传map<messageId,VideoUploadTask>
	public static HashMap<String,VideoUploadTask> videoUploadMap = new HashMap<String,VideoUploadTask>();
	//失败重发的视频上传的线程的顺序
	public static List<String> contextVideoUploadArray = new ArrayList<String>();
	
	//失败重发的图片上传map<messageId,ImageUploadTask>
	public static HashMap<String,ImageUploadTask> imageUploadMap = new HashMap<String,ImageUploadTask>();
	//失败重发的图片上传的线程的顺序
	public static List<String> contextImageUploadArray = new ArrayList<String>();
	
	
	/** controller Tag*/
	private String moduleUITag;
	
	/**
	 * A synchronized LinkedHashMap keeps insertion order, and each single call is thread-safe;
	 * iterating over it still needs a synchronized block on the map itself.
	 */
	public Map<String,ChatMessage> lastMessageMap = Collections.synchronizedMap(new LinkedHashMap<String,ChatMessage>());
	
    //图片缓存对象
    private LruCache<String, Bitmap> ucImageCache;
	

	private String nowChatTo;

	public MyPacketListener packetListener;
    private UCXmppManager ucXmppManager;

	/**
	 * @return the moduleUITag
	 */
	public synchronized String getModuleUITag() {
		return moduleUITag;
	}

	/**
	 * @param moduleUITag the moduleUITag to set
	 */
	public synchronized void setModuleUITag(String moduleUITag) {
		this.moduleUITag = moduleUITag;
	}

	public String getNowChatTo() {
		return nowChatTo;
	}

	public void setNowChatTo(String nowChatTo) {
		this.nowChatTo = nowChatTo;
	}

	/**
	 * 创建线程池
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// A cached pool starts a new thread when none is idle and reuses idle threads, so queued
		// upload retries run concurrently, not one after another.
		executorService = Executors.newCachedThreadPool();
		ucImageCache = getMyLruCache();
		LogM.i("im","~~~~AppContext onCreate");
	}
	
	private LruCache<String, Bitmap> getMyLruCache(){
		// 缓存上限为最大堆内存的1/8
	    int maxMemory = (int) Runtime.getRuntime().maxMemory();  
	    // The limit is in bytes, because sizeOf returns bytes; for example, a 256 MB max heap
	    // gives a cache of 32 MB.
	    int cacheSize = maxMemory / 8;  
	    // Each entry is weighed by its pixel data: a 100x100 ARGB_8888 bitmap has 400 row bytes
	    // times 100 rows, so it counts as 40,000 bytes.
	    return new LruCache<String, Bitmap>(cacheSize){
	    	@Override
	    	protected int sizeOf(String key, Bitmap bitmap) {
                // 在每次存入缓存的时候调用
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
	    };
	}
	
	public LruCache<String, Bitmap> getUCImageCache(){
		// Rebuilds the cache lazily when it is requested before onCreate has set it, so callers
		// never receive null.
		if(ucImageCache == null){
			ucImageCache = getMyLruCache();
		}
		return ucImageCache;
	}
	
	public  void clearUCImageCache(){
		if(ucImageCache != null){
			// Evicting empties the cache but keeps the instance, so later puts from adapters still
			// work.
			ucImageCache.evictAll();
		}
	}

	public static void addFileTask(String messageId){
		// The task must already be stored under messageId in fileUploadMap; a missing entry passes
		// null to execute, which throws NullPointerException.
		executorService.execute(fileUploadMap.get(messageId));
	}
	
	public static void addVideoTask(String messageId){
		executorService.execute(videoUploadMap.get(messageId));
	}
	
	public static void addImageTask(String messageId){
		executorService.execute(imageUploadMap.get(messageId));
	}

	/**
	 * 
	 * @Description: 获取链接对象(会提示错误信息)<br/>
	 * @return
	 */
	public XMPPConnection connection(){
		// Same as connection(true): every failure also shows a message to the user.
		return connection(true);
	}
	
	/**
	 * 
	 * @Description: 获取链接对象<br/>
	 * @return
	 */
	public XMPPConnection connection(boolean isShowTip){
		Context context = getApplicationContext();
		XMPPConnection conn = null;
		// Checks run in order: network, then the manager and its connection object exist, then
		// connected, then authenticated. The first one that fails picks the error message and
		// leaves conn null.
		if(isNetworkConnected()){
			UCXmppManager xmppManager = getUcXmppManager();
			if(xmppManager == null || xmppManager.getConnection() ==null){
				if(isShowTip){
					UCJumpUtils.getInstance().sendCommonMessage(context, getString(R.string.uc_error_connect_fail));
				}
			}else if(!xmppManager.isConnected()){
				if(isShowTip){
					UCJumpUtils.getInstance().sendCommonMessage(context, getString(R.string.uc_error_connect_fail));
				}
			}else if(!xmppManager.isAuthenticated()){
				if(isShowTip){
					UCJumpUtils.getInstance().sendCommonMessage(context, getString(R.string.uc_error_login_fail));
				}
			}else{
				conn = xmppManager.getConnection();
				// Only a fully authenticated connection refreshes packetListener from the manager.
				packetListener = getUcXmppManager().getNotificationPacketListener();
			}
		}else{
			if(isShowTip){
				UCJumpUtils.getInstance().sendCommonMessage(context, getString(R.string.uc_error_network_interrupt));
			}
		}
		return conn;
	}
	
	public UCXmppManager getUcXmppManager() {
		return ucXmppManager;
	}

	public void setUcXmppManager(UCXmppManager ucXmppManager) {
		this.ucXmppManager = ucXmppManager;
	}
	
	//判断网络是否连接
	public boolean isNetworkConnected(){
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as
		// disconnected. A network that is still connecting counts as connected.
		return ni !=null && ni.isConnectedOrConnecting();
	}
	
	public static boolean isMethodsCompat(int VersionCode){
		int currentVersion = Build.VERSION.SDK_INT;
		// For example, VersionCode 21 on a device running SDK 23 returns true.
		return currentVersion >= VersionCode;
	}
	
	public void setMemCache(String key,String value){
		// Hashtable rejects null keys and values, so a null key or value throws
		// NullPointerException.
		memCacheRegion.put(key, value);
	}
	
	public String getMemCache(String key){
		// A missing key returns an empty string, never null.
		return memCacheRegion.get(key)==null ? "" : memCacheRegion.get(key);
	}
	
	public boolean isLogin(){
		UCXmppManager xmppManager = getUcXmppManager();
		// Applies the same checks as connection(), but skips the network check and shows no
		// messages.
		return xmppManager != null && xmppManager.getConnection() != null && xmppManager.isConnected() && xmppManager.isAuthenticated();
	}
	
	/** 获取消息key值 */
	public String getMessageKey(ChatMessage message) {
		
		StringBuilder messageKey = new StringBuilder();
		// The current user's jid comes from the "jid" cache entry, with the static JID as a
		// fallback when that entry is empty.
		String jid = getMemCache("jid");
		if(StringUtils.isEmpty(jid)){
			jid = JID;
		}
		String currentJid = deleteUCSuffix(jid);
		String from = deleteUCSuffix(message.getFrom());
		String to = deleteUCSuffix(message.getTo());
		// Group addresses take priority: a message from or to an address containing "@group" is
		// keyed by that group address, whoever sent it.
		if(from.contains("@group")){
			messageKey.append(from);
		}else if(to.contains("@group")){
			messageKey.append(to);
		}else if(currentJid.equals(from) && !currentJid.equals(to)){
			messageKey.append(to);
		}else if(currentJid.equals(to) && !currentJid.equals(from)){
			messageKey.append(from);
		}else{
			// Reached when neither side is a group and the current jid is both parties or neither
			// party.
			throw new IllegalArgumentException("jid="+currentJid+",message.from="+message.getFrom()+",message.to="+message.getTo());
		}
		LogM.i("im","messageKey----jid="+jid+",message.from="+message.getFrom()+",message.to="+message.getTo());
		return messageKey.toString();
	}
	
	public String deleteUCSuffix(String source){
		if(StringUtils.isEmpty(source)){
			return "";
		}
		StringBuilder result = new StringBuilder();
		// Only a slash after the last '@' counts as a resource separator: a@host/mobile becomes
		// a@host, while a/b@host stays unchanged.
		if(source.contains("/") && source.lastIndexOf("/")>source.lastIndexOf("@")){
			result.append(source.substring(0, source.lastIndexOf("/")));
		}else{
			result.append(source);
		}
		return result.toString();
	}
	
}
