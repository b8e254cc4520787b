/*
 * Opens documents in the IAppOffice component, which is taken from the host ActionBarBaseActivity.
 * open first registers an error and close listener on the activity's receiver, which forwards to
 * the caller's Errors. It then checks that the login result reports the office plugin as enabled
 * and that WPS is installed. When both checks pass, Mytask sets the file name and type and then
 * opens or creates the document off the UI thread. When WPS is missing, a dialog offers a download
 * instead.
 */
package com.rentedex.saas.android.model.common.attachment.third;

import android.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import com.kinggrid.iappoffice.IAppOffice;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.attachment.third.toolbar.ToolBar;
import com.rentedex.saas.android.model.common.utils.LogM;

public class IAppOfficeUtil {
    public Activity activity;
    /**
     * Built once from the first activity passed in; later getInstance calls ignore their argument,
     * and only open replaces the stored activity.
     */
    public static IAppOfficeUtil instance;
    public static IAppOfficeUtil getInstance(Activity activity){
    	if(instance==null)
    		instance=new IAppOfficeUtil(activity);
    	return instance;
    }
    private IAppOffice mOfficeJar;
    private AppOfficeReceiver receiver;
    
    private ToolBar toolbar;
    /**
     * Stores the ToolBar service when the binding connects; on disconnect nothing is cleared, so
     * the last reference stays.
     */
    private ServiceConnection tool= new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			 toolbar = ((ToolBar.ServiceBinder)service).getService();
		}
	};
	public IAppOfficeUtil(Activity activity){
		LogM.i("初始化");
		this.activity=activity;
	}

	/**
	 * The caller's callbacks, relayed by the wrapper that open registers on the activity's
	 * receiver.
	 */
	public interface Errors{
		public void onError();
		/**
		 * 退出操作文档
		 *
		 */
		public void onClose(int Formater);
	}
	 /**
	  * The execute arguments are ignored and url is only logged; everything comes from the
	  * constructor.
	  */
	 public class Mytask extends AsyncTask<String,R.integer,Boolean> {
		 private IAppOffice appoffice;
		 private String url,fileName;
		 private  boolean falg;
		 public Errors err;
		 
		public Mytask(IAppOffice officejar, String url,
				String fileName, boolean falg,Errors err) {
			super();
			this.appoffice = officejar;
			this.fileName = fileName;
			this.url = url;
			this.falg = falg;
			this.err=err;
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			LogM.i("mytast");
			LogM.i("office"+url);
			// An empty name skips the naming step and goes straight to opening.
			if (!"".equals(fileName)) {
				// Only the extension is lower-cased, for example "Plan.DOCX" becomes "Plan.docx"
				// with type "docx". A name with no dot is kept whole and no file type is set.
				int dot = fileName.lastIndexOf('.');
				String ext = dot >= 0 ? fileName.substring(dot + 1).toLowerCase() : "";
				String fileNmae = dot >= 0 ? fileName.substring(0, dot) + "." + ext : fileName;
 				LogM.i("金格fiilname="+fileNmae);

				// 设置文件名
				this.appoffice.setFileName(fileNmae);
				// 设置文件格式
				if (dot >= 0) {
					this.appoffice.setFileType(ext);
				}
			}
			// 打开office
			if (falg) {
				this.appoffice.appOpen(falg);
			} else {
				this.appoffice.newAndOpen();
			}
			// True on every path.
			return true;
		}
		 
	 }
 
		public void open(Activity activity,final String url,final String fileName,final boolean falg,final Errors err) {
			// Stored so that showDialog builds its dialog on this activity and onClose logs this
			// activity's class.
			this.activity=activity;
			((ActionBarBaseActivity)this.activity).getAppOfficeReceiver().setOnErrorListener(new Errors() {
				
				@Override
				public void onError() {
					if(err!=null)
						err.onError();
				}
				
				@Override
				public void onClose(int Formater) {
					LogM.i(IAppOfficeUtil.this.activity.getClass().getName());
					if(err!=null)
						err.onClose(Formater);
				}
			});
			// The login result must report the office plugin; otherwise a notification is sent and
			// nothing opens.
			if(!((M1ApplicationContext) activity.getApplicationContext()).getLoginResult()
					.isHasOfficePlugin()){
				((ActionBarBaseActivity) activity)
				.sendNotifacationBroad("服务器端未启动office插件");
						
					return;
				}
			if(!((ActionBarBaseActivity)activity).getIAppOffice().isWPSInstalled()){

				showDialog();
				return;
			}else{
					// Passes the activity's IAppOffice instance, the same one checked just above.
					new Mytask(((ActionBarBaseActivity)activity).getIAppOffice(), url, fileName, falg,err).execute();

            }
	}
   
  	

	/**
	 * The positive button opens a download page through ACTION_VIEW; the negative button only
	 * dismisses the dialog.
	 */
	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setMessage("请下载相应office应用");
		dialog.setPositiveButton("下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Uri uri = Uri.parse("http://203.0.113.10/download/jinge.apk");
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(it);
					}
				});
		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});
		dialog.show();
	}
	/**
	 * Asking for the package's icon is used as an install test: NameNotFoundException leaves the
	 * result false.
	 */
	private boolean isHasOldWPS() {
		 Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				    boolean flag=false;
		    	try {
		    		   
					  activity.getPackageManager().getApplicationIcon("cn.wps.moffice_eng");
	                flag=true;
				} catch (PackageManager.NameNotFoundException e) {
					  e.printStackTrace();
				}
		    	return flag;
	}
	
	/**
	 * Confirming starts the system uninstall screen for the same package that isHasOldWPS checks.
	 */
	private void showDialog1() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setMessage("请先卸载原有金山office应用，再下载M1定制的office产品");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Uri packageURI = Uri.parse("package:" + "cn.wps.moffice_eng");
						Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
						activity.startActivity(uninstallIntent );
					}
				});
		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.cancel();
					}
				});
		dialog.show();
	}
	
}
