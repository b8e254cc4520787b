/*
 * Collects a feedback report (text, optional email and phone, a chosen module and picked images)
 * and posts it to a remote feedback endpoint. Each picked image path arrives through
 * setIntentData. That call decodes a thumbnail into the grid on a background task and also uploads
 * the file at once, keeping the returned attachment ID in attIDMap. On send, prepareAndSubmit
 * validates the fields and builds a parameter map from the form, the current member and the
 * device. feedback2M1Server then posts that map together with the collected attachment IDs. When
 * there is no network or the post throws an IOException, the form text is written to files under a
 * per-user external-storage directory. onCreateView reloads and deletes those files the next time
 * the screen opens.
 */
package com.rentedex.saas.android.model.setting.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.apps.m1.privilege.vo.MPrivilegeResource;
import com.rentedex.mobile.android.common.utils.httpclient.multipart.FilePart;
import com.rentedex.mobile.android.common.utils.httpclient.multipart.MultipartEntity;
import com.rentedex.mobile.android.common.utils.httpclient.multipart.Part;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseFragment;
import com.rentedex.saas.android.model.base.M1EditText;
import com.rentedex.saas.android.model.base.service.RBACControlService;
import com.rentedex.saas.android.model.common.menu.activity.HeaderImageSelectActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.utils.LogM;
import com.rentedex.saas.android.model.setting.view.LoadedImage;
import com.rentedex.saas.android.model.setting.view.M1GridView;
import com.rentedex.saas.android.model.setting.view.SettingImageAdapter;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 反馈类
 *
 */
public class FeedbackFragment extends BaseFragment implements
		android.view.View.OnClickListener {

	/**
	 * Close icon in the action bar. onClick matches it by identity, not by view ID.
	 */
	private ImageView cancel;
	private Button send;
	private View mainView;
	private ActionBarBaseActivity baseActivity;// activity


	private ActionBarBaseActivity.M1ActionBar actionBar;
	private M1EditText feedbackContent;
	private EditText email;
	private EditText tel;
	private TextView selectModule;
	private AlertDialog selectDialog;
	/**
	 * Label picked in the module dialog. It stays null until a choice is made and is then sent as
	 * an empty m1Module value.
	 */
	private String spinnerResult;
	private ArrayList<LoadedImage> photos;
	/**
	 * Assigned only in refreshSAListView, so addImage and refreshOnDelete expect at least one
	 * image to have been picked first.
	 */
	private M1GridView gridView;
	private SettingImageAdapter imageAdapter;
	private ScrollView scroll;
	/**
	 * Created on the first successful upload. Keys are the upload start times in milliseconds and
	 * values are the ID strings the server returned. Access is guarded by locking on the fragment
	 * in both the upload callback and the submit task.
	 */
	private Map<Long, String> attIDMap;// 附件管理器
	private ConnectivityManager connManager;
	private NetworkInfo networkInfo;
	/**
	 * Always ends with a file separator, so file names are appended to it directly.
	 */
	private String offlineDir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainView = inflater.inflate(R.layout.fragment_setting_feedback, null);
		baseActivity = (ActionBarBaseActivity) getActivity();
		actionBar = baseActivity.getM1Bar();
		actionBar.cleanAllView();
		actionBar.showNavigation(false);
		actionBar.setHeadTextViewContent(getString(R.string.Setting_Feedback));
		cancel = actionBar.addLaftIconButton(R.drawable.ic_banner_close);
		cancel.setOnClickListener(this);
		send = actionBar.addRightButton(getString(R.string.Setting_Feedback_Send));
		send.setOnClickListener(this);
		// initWidgets must run before the offline restore below, because isOfflineExist writes
		// into the edit fields it looks up.
		initWidgets();

		connManager = (ConnectivityManager) baseActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		baseActivity.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// getPath also creates the directory. Each of the three checks restores text saved by
		// saveAllFiles into its field and deletes the file once it has been read.
		offlineDir = getPath("feedback");
		isOfflineExist("content.txt");
		isOfflineExist("email.txt");
		isOfflineExist("tele.txt");
		return mainView;
	}

	private void initWidgets() {
		scroll = (ScrollView) mainView.findViewById(R.id.sv_setting_feedback_all);
		selectModule = (TextView) mainView.findViewById(R.id.tv_setting_feedback_module);
		selectModule.setOnClickListener(this);
		feedbackContent = (M1EditText) mainView.findViewById(R.id.cet_setting_feedback_content);
        feedbackContent.getEditText().setMovementMethod(ScrollingMovementMethod.getInstance());//内容多的时候可以多次滑动
        // Caps input at 500. The first callback posts the word-limit notice through
        // sendNotifacationBroad, and the touch callback does nothing.
        feedbackContent.setContentNumber(getString(R.string.Setting_Ente_Feedback_Content), 500, true, new M1EditText.InterfaceEt() {
            @Override
            public void editTextTodo() {
                sendNotifacationBroad(getResources().getString(R.string.Setting_Words_Limit_500));
            }
        }, new M1EditText.InterfaceEtOnTouch() {
            @Override
            public void etTouch() {

            }
        });

		email = (EditText) mainView.findViewById(R.id.et_setting_feedback_email);
		tel = (EditText) mainView.findViewById(R.id.et_setting_feedback_tel);
		TextView upload = (TextView) mainView.findViewById(R.id.tv_setting_feedback_upload);
		upload.setOnClickListener(this);
		photos = new ArrayList<LoadedImage>();
		// The adapter shares the photos list but is attached to the grid only in addImage.
		imageAdapter = new SettingImageAdapter(baseActivity, photos, notifaInterface);
	}

	/**
	 * The list comes from getPrivilegeList and the checked index starts at -1, so nothing is
	 * preselected. Because onClick caches the dialog in selectDialog, the choices reflect
	 * permissions as they were on first open.
	 */
	private void initAlertDialog() {
		final String[] items=getPrivilegeList().toArray(new String[0]);
		AlertDialog.Builder builder=new AlertDialog.Builder(baseActivity);
		// Picking an item stores its label, closes the dialog and shows the label in the module
		// field.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				spinnerResult = items[which];
				dialog.cancel();
				selectModule.setText(spinnerResult);
			}
			
		});
		selectDialog = builder.create();
	}

	/**
	 * 根据服务器版本和产品类型来决定要显示的模块
	 */
	@SuppressWarnings("unused")
	private String[] getModuleArray(){
		String[] moduleArray;
		if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.1") >= 0) {
			moduleArray = getResources().getStringArray(R.array.setting_feedback_array_5_1);
		}else{
			if(HttpConfigration.C_sServerversion.equals("5.0.1")){
				moduleArray = getResources().getStringArray(R.array.setting_feedback_array_5_0_1);
			}else{
				moduleArray = getResources().getStringArray(R.array.setting_feedback_array_5_0_3);
			}
		}
		String[] moduleArray1;
		String productType = ((M1ApplicationContext) baseActivity.getApplication()).getProductTags();
		if (productType != null && productType.equals("0")) {

			int productLength = moduleArray.length - 1;
			int productIndex = 0;
			moduleArray1 = new String[productLength];
			int j = moduleArray.length;
			int k;
			for (k = 0; k < j; k++) {
				String moduleTitle = moduleArray[k];
				if (!moduleTitle.equals(baseActivity.getString(R.string.Menu_BG))) {
					moduleArray1[productIndex] = moduleTitle;
					productIndex++;
				}
			}
			if (moduleArray1 == null || moduleArray1.length <= 0) {
				moduleArray1 = moduleArray;
				return moduleArray1;
			} else {
				return moduleArray1;
			}
			
		} else if (productType != null && productType.equals("7")) {
			int productLength = moduleArray.length - 2;
			int productIndex = 0;
			moduleArray1 = new String[productLength];
			int j = moduleArray.length;
			int k;
			for (k = 0; k < j; k++) {
				String moduleTitle = moduleArray[k];
				if (moduleTitle.equals(baseActivity.getString(R.string.Menu_BG))
						|| moduleTitle.equals(baseActivity.getString(R.string.Menu_UC))) {
					continue;
				} else {
					moduleArray1[productIndex] = moduleTitle;
					productIndex++;
				}
			}
			if (moduleArray1 == null || moduleArray1.length <= 0) {
				moduleArray1 = moduleArray;
				return moduleArray1;
			} else {
				return moduleArray1;
			}
			
		}
		moduleArray1 = moduleArray;
		return moduleArray1;
	}
	/**
	 * 获取权限
	 */
	private List<String> getPrivilegeList() {
		List<String> stringList = new ArrayList<String>();
		RBACControlService rbacCtrl = (RBACControlService) M1ApplicationContext
				.getInstance().getM1Service("rbac");
		List<MPrivilegeResource> result = rbacCtrl.getPrivilegeResourceMList()
				.getValue();
		int prleResourceMSize = result.size();
		for (int i = 0; i < prleResourceMSize; i++) {
			MPrivilegeResource mPrlResource = result.get(i);
			if (mPrlResource.isHasPermissions()) {
				int tempValue = mPrlResource.getResourceType();
				switch (tempValue) {
				case 1:
					stringList.add(getString(R.string.Menu_Collaboration));
					break;
				case 2:
					stringList.add(getString(R.string.Menu_EDoc));
					break;
				case 3:
					stringList.add(getString(R.string.Menu_BG));
					break;
				case 4:
					stringList.add(getString(R.string.Menu_Doc));
					break;
				case 5:
					stringList.add(getString(R.string.Menu_UC));
					break;
				case 6:
					stringList.add(getString(R.string.Menu_Notification));
					break;
				case 7:
					stringList.add(getString(R.string.Menu_AddressBook));
					break;
				case 8:
					stringList.add(getString(R.string.Menu_Statistics));
					break;
				case 9:
					stringList.add(getString(R.string.Menu_News));
					break;
				case 10:
					stringList.add(getString(R.string.Menu_Bulletin));
					break;
				case 11:
					stringList.add(getString(R.string.Menu_Meeting));
					break;
				case 12:
					stringList.add(getString(R.string.Menu_Schedule));
					break;
				case 14:
					stringList.add(getString(R.string.Login_Setting));
					break;
				}
			}
		}
		// The "other" entry is always appended last, so the dialog never has an empty list.
		stringList.add(getString(R.string.setting_feedback_type_other));
		return stringList;
	}

	@Override
	public void onClick(View v) {
		// Only the module field and the upload link are matched by ID here. The action-bar buttons
		// are matched by reference below.
		switch (v.getId()) {
		case R.id.tv_setting_feedback_module:
			// The dialog is built lazily on the first tap and reused afterwards.
			if (selectDialog != null) {
				selectDialog.show();
			} else {
				initAlertDialog();
				selectDialog.show();
			}
			break;
		case R.id.tv_setting_feedback_upload:
			selectImage();
			break;
		default:
			break;
		}
		// Asks for confirmation when any field has text or the adapter holds an image. Otherwise
		// it finishes the activity straight away.
		if (v == cancel) {
			if (feedbackContent.getEtText().length() > 0 || email.getText().length() > 0
					|| tel.getText().length() > 0 || !imageAdapter.isEmpty()) {
				quitCertain();
			} else {
				baseActivity.finish();
			}
		} else if (v == send) {
			prepareAndSubmit();
		}
	}

	/**
	 * 手机验证
	 * 
	 * @param mobiles
	 * @return boolean
	 */
	private boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// Null or empty input returns false. Otherwise the whole string must match, so an 11-digit
		// value such as 13812345678 passes, while a 10-digit value or one with spaces or a prefix
		// fails.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}

	/**
	 * 验证邮箱是否合法
	 * 
	 * @param email2
	 * @return boolean
	 */
	private boolean isEmail(String email2) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email2);
		return m.matches();
	}

	/**
	 * Confirming finishes the host activity without the offline save, so the typed text and picked
	 * images are discarded. Declining only closes the prompt.
	 */
	private void quitCertain() {
		AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
		builder.setMessage(getString(R.string.Setting_Abandon_Feedback))
				.setPositiveButton(getString(R.string.common_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
								baseActivity.finish();
							}
						})
				.setNegativeButton(getString(R.string.common_no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private void selectImage() {
		Intent intent = new Intent(getActivity(),HeaderImageSelectActivity.class);
		intent.putExtra("source", 2);
		// Launched from the activity, so the result is delivered to the activity rather than to
		// this fragment's onActivityResult.
		baseActivity.startActivityForResult(intent, 100);
	}

	@SuppressLint("DefaultLocale")
	public void setIntentData(Intent intent) {
		if (intent != null) {
			String filePath = intent.getStringExtra("path");
			refreshSAListView(filePath);
			gridView.setVisibility(View.VISIBLE);
			// 服务器上传附件
			hostName2Address(filePath);
		}
	}

	private void refreshSAListView(String imagePath) {
		// The grid is looked up here on the first image. The scroll below runs before the decode
		// finishes, so it uses the grid's current bottom.
		gridView = (M1GridView) mainView.findViewById(R.id.gv_setting_feedback_image);
		new AsyncLoadedImage().execute(imagePath);
		scroll.scrollTo(0, gridView.getBottom());
	}

	@SuppressWarnings("deprecation")
	public void refreshOnDelete(int size) {
		if (size <= 0) {
			gridView.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter is set on the grid again on every call. The grid is hidden only when the adapter
	 * is still empty, which happens when no image was passed.
	 */
	private void addImage(LoadedImage... value) {
			for (LoadedImage image : value) {
				imageAdapter.addPhoto(image);
				imageAdapter.notifyDataSetChanged();
			}
			gridView.setAdapter(imageAdapter);
			if (imageAdapter.isEmpty()) {
				gridView.setVisibility(View.GONE);
			}
	}

	class AsyncLoadedImage extends AsyncTask<String, LoadedImage, Object> {
		@Override
		@SuppressLint("NewApi")
		protected Object doInBackground(String... path) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path[0], options);
				int scale;
				int width = options.outWidth;
				int height = options.outHeight;
				if (width > height) {
					scale = width;
				} else {
					scale = height;
				}
				// Example: a 4000×3000 image gives 4000/100 = 40. BitmapFactory rounds the sample
				// size down to a power of two, 32, which decodes to about 125×93 before the
				// thumbnail step.
				scale /= 100;
				if (scale <= 0) {
					scale = 1;
				}
				options.inSampleSize = scale;
				options.inJustDecodeBounds = false;// 解码图片
				Bitmap bit = BitmapFactory.decodeFile(path[0], options);
				if (bit == null) {
					return null;
				}
				LogM.i("width" + bit.getWidth() + ", height" + bit.getHeight());
				Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bit, 100, 90);
				// The scaled bitmap is released once the thumbnail has been extracted, so only the
				// 100×90 copy is kept.
				bit.recycle();
				if (newBitmap != null) {
					// publishProgress hands the image to onProgressUpdate on the UI thread, which
					// adds it through addImage.
					this.publishProgress(new LoadedImage(newBitmap, path[0]));
				}// 设置图片
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onProgressUpdate(LoadedImage... value) {
			addImage(value);
		}

		@Override
		protected void onPostExecute(Object result) {
		}
	}

	/**
	 * Checks run in this order: content present, email format if given, phone format if given,
	 * then network. The first failure shows its message and stops. A network failure also saves
	 * the text offline, but not the images.
	 */
	private void prepareAndSubmit() {
		String emailStr = email.getText().toString();
		String teleStr = tel.getText().toString();
		if (feedbackContent.getText().toString().length() == 0) {
			sendNotifacationBroad(getString(R.string.Setting_Ente_Feedback_Content));
		} else if (!emailStr.equals("") && !isEmail(emailStr)) {
			sendNotifacationBroad(getString(R.string.Setting_Feedback_Email_Long));
		} else if (!teleStr.equals("") && !isMobileNO(teleStr)) {
			sendNotifacationBroad(getString(R.string.Setting_Feedback_Tele_Long));
		} else if(!checkNetwork()){
			sendNotifacationBroad(getString(R.string.Setting_Feedback_Network_Exception));
			saveAllFiles();
		}else {
			
			// getAccount, getPost and getLevel are dereferenced directly, so the current member
			// must have all three.
			MOrgMember currentMember=((M1ApplicationContext) getActivity().getApplication()).getCurrMember();
			String userName = currentMember.getOrgName();
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", userName);
			if (spinnerResult == null) {
				map.put("m1Module", "");
			} else {
				map.put("m1Module", spinnerResult);
			}
			map.put("content", feedbackContent.getText().toString());
			map.put("contentType", String.valueOf(1));// android反馈类型为1
			map.put("clientType", String.valueOf(5));// android客户端类型为5
			// Every key is put in the map, with missing values sent as empty strings.
			if (emailStr.equals("")) {
				map.put("email", "");
			} else {
				map.put("email", emailStr);
			}
			if (teleStr.equals("")) {
				map.put("tel", "");
			} else {
				map.put("tel", teleStr);
			}
			map.put("deviceModel", Build.MODEL);
			map.put("osVersion", Build.VERSION.RELEASE);
			// Holds the type name of the active network, or an empty string when there is none.
			networkInfo = connManager.getActiveNetworkInfo();
			String network = "";
			if (networkInfo != null) {
				network = networkInfo.getTypeName();
			}
			map.put("network", network);
			map.put("m1Version", getVersionName());

			String cName = currentMember.getAccount().getOrgName();
			if (cName == null) {
				map.put("userCompany", "");// 单位名称
			} else {
				map.put("userCompany", cName);
			}
			
			String post = currentMember.getPost().getOrgName();
			if(post !=null){
				map.put("occupation", post);
			}else{
				map.put("occupation", "");
			}
			String level = currentMember.getLevel().getOrgName();
			if(level !=null){
				map.put("jobLevel", level);
			}else{
				map.put("jobLevel", "");
			}
	     	// The address is the first non-loopback IPv4 address found, or an empty string.
	     	map.put("ip", getLocalIpAddress());
	   		map.put("oaVersion", HttpConfigration.C_sClientversion);
			// A Map argument is routed to feedback2M1Server.
			hostName2Address(map);
		}

	}

	/**
	 * True only when an active network exists and reports itself available. It does not test
	 * whether the server can be reached.
	 */
	private boolean checkNetwork() {
		networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * Returns the package's versionName, or an empty string when that is null or the package
	 * lookup fails.
	 */
	private String getVersionName() {
		String versionName = "";
		PackageManager manager = baseActivity.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(
					baseActivity.getPackageName(), 0);
			versionName = info.versionName;
			if (versionName == null || versionName.equals("")) {
				return versionName = "";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * Walks every interface and every address on it and returns the first non-loopback address
	 * whose text is IPv4. IPv6 addresses are skipped. Returns an empty string on SocketException
	 * or when nothing qualifies.
	 */
	private String getLocalIpAddress() {
		try {
		for (Enumeration<NetworkInterface> en = NetworkInterface
		.getNetworkInterfaces(); en.hasMoreElements();) {
		NetworkInterface intf = en.nextElement();
		for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
		.hasMoreElements();) {
		InetAddress inetAddress = enumIpAddr.nextElement();
		if (!inetAddress.isLoopbackAddress()) {
		String ipaddress = inetAddress.getHostAddress().toString();
		if(InetAddressUtils.isIPv4Address(ipaddress)){
		return ipaddress;
		}
		}
		}
		}
		} catch (SocketException ex) {
		}
		return "";
		}
	/**
	 * 请求服务器提交反馈信息，附带已上传图片的ID
	 * @param reqUrl请求路径,
	 * @param paramsMap请求参数
	 */
	private void feedback2M1Server(final String reqUrl, final Map<String,String> paramsMap) {
		 final ProgressDialog dialogProgress = getProgressDialog();
			 dialogProgress.show();
			 AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
						@Override
						protected void onPostExecute(String result) {
							super.onPostExecute(result);
							dialogProgress.dismiss();
							sendNotifacationBroad(result);
							if(result.equals(getString(R.string.Setting_Feedback_Sucessfully))){
								baseActivity.finish();
							}
						}
						@Override
						protected String doInBackground(Void... arg0) {
							String popTitle = "";
							URL url;
							HttpURLConnection url_con = null;
							try {
								url = new URL(reqUrl);
								StringBuffer params = new StringBuffer();
								// Only values are URL-encoded, so a name of "A B" becomes
								// name=A+B&.
								for (Iterator<?> iter = paramsMap.entrySet().iterator(); iter.hasNext();) {
								Map.Entry<?,?> element = (Map.Entry<?,?>) iter.next();
								params.append(element.getKey().toString());
								params.append("=");
								params.append(URLEncoder.encode(element.getValue().toString(), "utf-8"));
								params.append("&");
								}
								// Drops the trailing ampersand left by the loop.
								if (params.length() > 0) {
									params = params.deleteCharAt(params.length() - 1);
								}
								StringBuffer appendID = new StringBuffer();
								// Uses the same lock as the upload callback. If every image was
								// removed, the stored IDs are discarded. Each ID is followed by
								// "|", so two IDs 11 and 12 give &imageIDList=11|12|, in HashMap
								// key order. The map is cleared after copying, so a later send
								// carries only IDs uploaded after this one.
								synchronized (FeedbackFragment.this) {
									if(imageAdapter.isEmpty() && attIDMap != null){
										attIDMap.clear();
									}
									if(attIDMap !=null && attIDMap.size() != 0){
										appendID.append("&imageIDList=");
										for(Long key : attIDMap.keySet()){
											appendID.append(attIDMap.get(key) + "|");
										}
										attIDMap.clear();
									}else{
										appendID.append("&imageIDList=");
									}
								}
								params.append(appendID);
								url_con = (HttpURLConnection) url.openConnection();
								url_con.setRequestMethod("POST");
								url_con.setDoOutput(true);
								// Keys are ASCII literals and values are URL-encoded, so the body
								// is plain ASCII whatever the default charset is.
								byte[] b = params.toString().getBytes();
								url_con.getOutputStream().write(b, 0, b.length);
								url_con.getOutputStream().flush();
								url_con.getOutputStream().close();
								InputStream in = url_con.getInputStream();
								BufferedReader rd = new BufferedReader(
										new InputStreamReader(in, "utf-8"));
								String tempLine = rd.readLine();
								StringBuffer tempStr = new StringBuffer();
								// Every line gets the system separator appended, so a one-line
								// SUCCESS reply becomes "SUCCESS\n" where the separator is "\n".
								String crlf = System.getProperty("line.separator");
								while (tempLine != null) {
									tempStr.append(tempLine);
									tempStr.append(crlf);
									tempLine = rd.readLine();
								}
								String resultFromServer = tempStr.toString();
								
								if (resultFromServer.equals("SUCCESS\n")) {
									popTitle = getString(R.string.Setting_Feedback_Sucessfully);
									// Dropping offlineDir's trailing separator gives the per-user
									// directory. Its files are deleted first, then the directory
									// itself.
									String dirPath=offlineDir.substring(0,offlineDir.length()-1);//离线存储的文件夹路径
									File dir=new File(dirPath);//文件夹已经存在、反馈成功后删除文件夹下所有文件
									if(dir.exists()){
										File[] files=dir.listFiles();
										for(int i=0;i<files.length;i++){
											files[i].delete();
										}
										dir.delete();
									}
								}
								else if (resultFromServer.equals("FAIL\n")) {
									popTitle = getString(R.string.Setting_Feedback_Failed);
								}
								rd.close();
								in.close();
							} catch (IOException e) {
								// Covers connection failures, timeouts and error statuses raised
								// by getInputStream.
								popTitle = getString(R.string.Setting_Feedback_Overtime);
								saveAllFiles();
								e.printStackTrace();
							}finally {
					            if (url_con != null) {
					                url_con.disconnect();
					            }
					        }
							return popTitle;
						}
					};
			task.execute();
	}

	/**
	 * 
	 * 获得进度条dialog
	 * 
	 * @return ProgressDialog
	 */
	private ProgressDialog getProgressDialog() {
		ProgressDialog progressDialog = new ProgressDialog(baseActivity);
		progressDialog.setMessage(getString(R.string.Setting_Feedback_Loding));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setTitle(getString(R.string.Setting_Feedbak_Wait));
		return progressDialog;
	}
/**
 * 　加载离线文件存储路径
 * @param aModuleName
 * @return
 */
	private String getPath(String aModuleName){
		  long userId = ((M1ApplicationContext) baseActivity.getApplicationContext()).getCurrMember().getOrgID(); 
		  String fDirStr = new StringBuffer().append(Environment.getExternalStorageDirectory()).append(File.separator).append("rentedex").append(File.separator).append(aModuleName.replace(".", File.separator)).append(File.separator).append(userId).append(File.separator).toString();
		  File dirpath = new File(fDirStr);
		  dirpath.mkdirs();
		  return fDirStr;
	  }
	/**
	 * 将三个控件中当前的内容存储为文件
	 */
	private void saveAllFiles(){
		saveOfflineFile(feedbackContent.getText().toString(), "content.txt");
		String strEmail=email.getText().toString();
		if(!"".equals(strEmail)){
			saveOfflineFile(strEmail, "email.txt");
		}
		String strTele=tel.getText().toString();
		if(!"".equals(strTele)){
			saveOfflineFile(strTele, "tele.txt");
		}
	}
	/**
	 * 把数据存储为文件
	 * @param content要存储的文本内容
	 * @param fileName要存储的文件名
	 */
	private void saveOfflineFile(String content,String fileName){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			File file=new File(offlineDir, fileName);
			FileOutputStream outStream;
			try{
				outStream=new FileOutputStream(file);
				try{
					outStream.write(content.getBytes());
					outStream.close();
				}
				catch (IOException e){
					e.printStackTrace();
				}
			} 
			catch (FileNotFoundException e){
				e.printStackTrace();
			}

		}
	}
	/**
	 * 判断当前是否存在离线文件、存在则加载到对应的EditText并删除离线文件
	 * @param fileName文件名
	 */
	private void isOfflineExist(String fileName){
		File file=new File(offlineDir+fileName);
		if(file !=null && file.exists()){
			if(fileName.equals("content.txt")){
				feedbackContent.setText(loadOfflineFile(fileName));
			}else if(fileName.equals("email.txt")){
				email.setText(loadOfflineFile(fileName));
			}else if(fileName.equals("tele.txt")){
				tel.setText(loadOfflineFile(fileName));
			}
			file.delete();
		}
	}
	/**
	 * 读取文件转换为字符串
	 * @param fileName文件名
	 * @return　文件的内容字符串
	 */
	private String loadOfflineFile(String fileName){
		String byte2Str="";
		 ByteArrayOutputStream byteArray_content=new ByteArrayOutputStream();
		 byte bytes_content[]=new byte[1024];
		 int length_content;
		 try {
			FileInputStream inputStream_content=new FileInputStream(offlineDir+fileName);
			try {
				while((length_content=inputStream_content.read(bytes_content)) !=-1){
					byteArray_content.write(bytes_content, 0, length_content);
				}
				byte2Str=new String(byteArray_content.toByteArray());
				return byte2Str;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream_content.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return byte2Str;
	}
	/**
	 * 往服务器上传图片
	 * 
	 * @param actionUrl4Image
	 *            : 请求路径
	 * @param attIDTemp
	 *            : 附件ID
	 * @param path
	 *            : 要上传的本地图片路径
	 */
	private void uploadImage2Server(final String actionUrl4Image,
			final long attIDTemp, final String path) {
		AsyncTask<Void, Void, String> asynUpdate = new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (result != null) {
					if (!"".equals(result) && !"-1".equals(result)) {
						synchronized (FeedbackFragment.this) {
							if (attIDMap == null) {
								attIDMap = new HashMap<Long, String>();
							}
							// 获得附件表 id
							attIDMap.put(attIDTemp, result);
						}
					}
					LogM.i("imageId", String.valueOf(result));
				} else {
					LogM.i("imageId", "null");
					sendNotifacationBroad(getString(R.string.common_upload_tip_2));
				}
			}

			@Override
			protected String doInBackground(Void... params) {
				String result = null;
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(actionUrl4Image);
				FilePart fp = null;
				Part[] partArray = new Part[1];
				File f = new File(path);
				try {
					fp = new FilePart(f.getName(), f, null, "UTF-8");
					partArray[0] = fp;
					MultipartEntity reqEntity = new MultipartEntity(partArray);
					httpPost.setEntity(reqEntity);
					HttpResponse response = httpClient.execute(httpPost);
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						InputStream in = resEntity.getContent();
						InputStreamReader isr = new InputStreamReader(in, "utf-8");
						BufferedReader br = new BufferedReader(isr, 8 * 1024);
						StringBuffer stb = new StringBuffer(10);
						while (true) {
							String line = br.readLine();
							if (line == null) {
								break;
							} else {
								stb.append(line);
							}
						}
						result = stb.toString().trim();
						if ("".equals(result)) {
							LogM.i("tag", result);
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Shuts down the per-call client on every path, because the catches fall through
				// to this line.
				httpClient.getConnectionManager().shutdown();
				return result;
			}
		};
		asynUpdate.execute();
	}


	/**
	 * 根据类型（附件参数 或者反馈内容参数）去组装请求路径以及请求参数
	 * 
	 * @param obj：请求参数（附件是 String、反馈内容是Map<String,String>）
	 */
	@SuppressWarnings("unchecked")
	private void hostName2Address(Object obj) {
		if (obj instanceof Map) {
			// 请求M1服务器的反馈
			String requestUrl = "https://feedback.example:443/feedback/feedback/feedbackManager.xhtml";
			feedback2M1Server(requestUrl, (Map<String,String>) obj);
		} else if (obj instanceof String) {
			long imageId = System.currentTimeMillis();
			String actionUrl4Image = "http://feedback.example:80/feedback/feedUploadManager.do";
			// 上传图片
			uploadImage2Server(actionUrl4Image, imageId, (String) obj);
		}
	}

}
