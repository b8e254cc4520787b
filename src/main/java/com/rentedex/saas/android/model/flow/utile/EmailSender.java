/*
 * Builds and launches an email-compose intent from an MContent, through a single shared instance.
 * showContent picks the body by content type. Types 1 and 5 send their text at once. Type 2 first
 * downloads the attachment through the shared FitAllDownloadAtt and sends when its listener
 * receives the local file path. sendEmail checks that an email handler exists, then launches
 * ACTION_SEND_MULTIPLE with the HTML converted to styled text. MyHtmlTagHandler removes script and
 * style bodies during that conversion. Without a handler it shows a toast and opens the
 * add-account settings.
 */
package com.rentedex.saas.android.model.flow.utile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.Toast;

import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MHTMLContent;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.attachment.third.AttDownLoad;
import com.rentedex.saas.android.model.common.attachment.third.FitAllDownloadAtt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.XMLReader;

public class EmailSender {
	private EmailSender(){}
	
	/*
	 * 单例模式
	 */
	private static class SenderHolder {
	    /**
	     * The holder class is initialized on the first getInstance call, and JVM class
	     * initialization makes that creation thread-safe.
	     */
	    public static final EmailSender instance = new EmailSender();
	}
	
	public static EmailSender getInstance() {
	    return SenderHolder.instance;
	}
	
	public void showContent(final String subject,MContent content, final Activity activity){
		// Any other type value sends nothing.
		switch (content.getType()) {
		case 1:
			String htmlContent = content.getHtmlContent().getHtmlText();
			sendEmail(subject,htmlContent,null, activity);
			break;
		case 5:
			String formContent = content.getFormContent().getFormContent();
			sendEmail(subject,formContent,null,activity);
			break;
		case 2:
			MHTMLContent mhtmlContent = content.getHtmlContent();
			final String bodyHtml;
			if(mhtmlContent!=null){
				bodyHtml = mhtmlContent.getHtmlText();
			}else{
				// Fixed body used when there is no HTML content, so only the attachment carries
				// the detail.
				bodyHtml = "详情见附件";
			}
			
			final FitAllDownloadAtt download  = ((FitAllDownloadAtt)FitAllDownloadAtt.getInstance());
			// The listener clears itself after its first callback, so a later download on the
			// shared instance does not resend this email.
			download.setOndownLoadListener(new AttDownLoad.OndownLoadListener() {
				@Override
				public void onDownLoad(String path) {
					Uri uri = Uri.fromFile(new File(path));
					sendEmail(subject, bodyHtml, uri, activity);
					download.setOndownLoadListener(null);
				}
			});
			
			
		
			// The listener is registered before the download starts, so the callback cannot arrive
			// unhandled.
			download.showContent(activity,"-1",content.getAttContent());
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * True when at least one activity resolves the intent with the default category.
	 */
	private boolean isIntentAvailable(Context context, Intent intent) {
	    final PackageManager packageManager = context.getPackageManager();
	    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	    return list.size() > 0;
	}

	
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void sendEmail(String subject,String content, Uri uri, Activity activity){
		// Used only to probe whether an email client exists; a new intent replaces it below.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:test@mail.example"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		if(isIntentAvailable(activity, intent)){//有效
			// ACTION_SEND_MULTIPLE lets EXTRA_STREAM carry a list of URIs, here holding at most
			// one file.
			intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.setType("text/html");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {});
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			ArrayList<Uri> fileUris = new ArrayList<Uri>();
			// Returns null for every source, so no image is fetched while converting.
			Html.ImageGetter givhg = new Html.ImageGetter() {
				@Override
				public Drawable getDrawable(String source) {
					return null;
				}
			};
			
			Spanned span = Html.fromHtml(content, givhg,new MyHtmlTagHandler());
			
			intent.putExtra(android.content.Intent.EXTRA_TEXT, span);
			
			if(uri!=null){
				fileUris.add(uri);
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
			}
			// Request code 1; the reply goes to the calling activity's onActivityResult.
			activity.startActivityForResult(intent, 1);
		} else {
			Toast.makeText(activity, R.string.AddressBook_Device_Not_Support, Toast.LENGTH_SHORT).show();
			// Without an email handler the user is sent to the system screen for adding an
			// account.
			if(android.os.Build.VERSION.SDK_INT>= android.os.Build.VERSION_CODES.FROYO) {
				Intent settingsIntent = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
				settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(settingsIntent);
			}
		}
		
	}
	
	static class MyHtmlTagHandler implements Html.TagHandler {
	    public void handleTag(boolean opening, String tag, Editable output,
	                          XMLReader xmlReader) {
	        if (tag.equalsIgnoreCase("script")) {
	        	processScript(opening, output);
	        } else if (tag.equalsIgnoreCase("style")) {
	        	processScript(opening, output);
	        } 
	    }
	    
	    /**
	     * An opening tag places a zero-length mark span at the end of the output. The closing tag
	     * deletes everything written since that mark. Example: "a<script>xyz</script>b" marks
	     * position 1, closes at length 4, deletes 1–4 and leaves "ab".
	     */
	    private void processScript(boolean opening, Editable output){
	    	 int len = output.length();
		        if (opening) {
		            output.setSpan(new StrikethroughSpan(), len, len, Spannable.SPAN_MARK_MARK);
		        } else {
		            Object obj = getLast(output, StrikethroughSpan.class);
		            int where = output.getSpanStart(obj);
		            output.removeSpan(obj);
		            if (where != len) {
		                output.delete(where, len);
		            }
		        }
	    }

	    /**
	     * Scans from the last span backwards for a SPAN_MARK_MARK span, so the innermost open tag
	     * is matched; returns null when none is found.
	     */
	    private Object getLast(Editable text, Class kind) {
	        Object[] objs = text.getSpans(0, text.length(), kind);
	        if (objs.length != 0) {
	            for (int i = objs.length; i > 0; i--) {
	                if (text.getSpanFlags(objs[i-1]) == Spannable.SPAN_MARK_MARK) {
	                    return objs[i-1];
	                }
	            }
	        }
	        return null;
	    }
	}
}
