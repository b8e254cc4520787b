/*
 * Static helpers that read selector settings from the hosting SelectorActivity when the given
 * Context is one, and return a fixed default otherwise. The nested SuggestTion class tracks which
 * of three one-time hints the logged-in member has been shown. It keeps a single "user" string in
 * the private "selector" SharedPreferences: the login name followed by three #-separated flags.
 * Each hint check writes the flags when it reports its hint as due, so calling the first, second
 * and third checks in turn advances the stored state until all three are true.
 */
package com.rentedex.saas.android.model.common.selector.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.rentedex.apps.m1.organization.vo.MOrgMember;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.selector.Entity.FenZhiEntity;
import com.rentedex.saas.android.model.common.selector.Entity.MListNode;
import com.rentedex.saas.android.model.common.selector.SelectorActivity;

public class CUtils {

	/**
	 * True for any Context that is not a SelectorActivity; inside one, true only when the selector
	 * type equals C_iSelector_UC_creatSingle.
	 */
	public static boolean getIsContact(Context context){
		if(SelectorActivity.class.isInstance(context)){
			int type = getType(context);
			if(type != SelectorActivity.C_iSelector_UC_creatSingle){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Does nothing outside a SelectorActivity; the count lives on that activity, where
	 * getNodeCount and isCanSelectNode read it back.
	 */
	public static void setNodeCount(Context context , int count ){
		SelectorActivity cactivity = null ; 
		if(SelectorActivity.class.isInstance(context)){
			cactivity = (SelectorActivity)context ;
			cactivity.setCurrentNodeCount(count);
		}
	}
	
	public static int getNodeCount(Context context ){
		SelectorActivity cactivity = null ;
		int nodeCount  =  0 ; 
		if(SelectorActivity.class.isInstance(context)){
			cactivity = (SelectorActivity)context ;
			nodeCount = cactivity.getCurrentNodeCount();
		}
		return nodeCount ;
	}
	
	/**
	 * Compares the activity's current count with its limit: limit 3 and count 3 gives 3 >= 3, so
	 * false. Any other Context gets true.
	 */
	public static boolean isCanSelectNode(Context context ){
		SelectorActivity cactivity = null ; 
		boolean isCanSelectNode = true ; 
		if(SelectorActivity.class.isInstance(context)){
			cactivity = (SelectorActivity)context ;
			int currentCount = cactivity.getCurrentNodeCount();
			int sLimit  = cactivity.getSLimit(); 
			if(currentCount >= sLimit){
				isCanSelectNode = false ; 
			}
		}
		return isCanSelectNode ;
	}
	
	public static int getSLimit(Context context){
	
		int ret  = 111;
		if(SelectorActivity.class.isInstance(context) ){ 
			SelectorActivity cactivity = (SelectorActivity)context ; 
			ret = cactivity.getSLimit() ; 
		}
		return ret ;  
	}
	
	public static int getSendType(Context context){
		int ret = 0 ; 
		if(SelectorActivity.class.isInstance(context)){
			SelectorActivity cactivity = (SelectorActivity)context ; 
			ret = cactivity.getSSendType() ; 
		}
		return ret ; 
	}
	
	
	public static int getType(Context context){
		int ret = 0 ;
		if(SelectorActivity.class.isInstance(context)){
			
			SelectorActivity cactivity  = (SelectorActivity)context ; 
			ret = cactivity.getSType() ; 
		}
		
		return ret ; 
	}
	
	public static boolean isLbs(Context context){
		boolean ret = false ; 
		if(SelectorActivity.class.isInstance(context)){
			
			SelectorActivity cactivity  = (SelectorActivity)context ; 
			ret = cactivity.isLbs() ; 
		}
		return ret ;
	}
	
	/**
	 * Never returns null: no activity, or an activity with no initial list, yields a new empty
	 * MListNode.
	 */
	public static MListNode getInitNodes(Context context){
		MListNode n =  null ;
		if(SelectorActivity.class.isInstance(context)){
			
			SelectorActivity cactivity  = (SelectorActivity)context ; 
			if(cactivity.getInitNodes() != null){
				n = cactivity.getInitNodes();
			}else{
				n = new MListNode();
			}
		}else{
			n = new MListNode();
		}
		return n ; 
	}
	
	/**
	 * Same null-free fallback as getInitNodes, for the activity's nodes from a task.
	 */
	public static MListNode getOtherList4Task(Context context){
		MListNode n = null ; 
		if(SelectorActivity.class.isInstance(context)){
			
			SelectorActivity cactivity  = (SelectorActivity)context ; 
			if(cactivity.otherNodeFromTask() != null){
				n = cactivity.otherNodeFromTask();
			}else{
				n = new MListNode();
			}
		}else{
			n = new MListNode();
		}
		return n ;
	}
	
	/**
	 * A missing activity and a null title both map to the empty string.
	 */
	public static String getSTitle(Context context){
		String ret = "" ; 
		if(SelectorActivity.class.isInstance(context)){
			
			SelectorActivity cactivity  = (SelectorActivity)context ; 
			if(cactivity.getSTitle() == null){
				ret="";
			}else{
				ret = cactivity.getSTitle();
			}
			
		}
		return ret ;  
	}
	
	public static boolean isCanSelectCompany(Context context){
		boolean ret = true;
		if(SelectorActivity.class.isInstance(context)){
			
			SelectorActivity cactivity  = (SelectorActivity)context ; 
			ret = cactivity.IsCanSelectCompant();
		}
		return ret ;  
	}
	
	public static boolean isSureForNull(Context context){
		boolean ret = true ;
		
		if(SelectorActivity.class.isInstance(context)){
			
			SelectorActivity cactivity  = (SelectorActivity)context ; 
			ret = cactivity.isSureForNull();
		}
		return ret ; 
	}
	
	public static int isFromEdoc(Context context){
		int ret = 0 ; 
		if(SelectorActivity.class.isInstance(context)){
			SelectorActivity cactivity = (SelectorActivity)context ; 
			ret = cactivity.isFromEdoc();
		}
		
		return ret ;
	}
	
	/**
	 * Unlike the list getters, returns null when the Context is not a SelectorActivity.
	 */
	public static FenZhiEntity getBranchNodes(Context context){
		FenZhiEntity ret  = null ; 
		if(SelectorActivity.class.isInstance(context)){
			SelectorActivity cactivity = (SelectorActivity)context ; 
			ret = cactivity.getBranchNodes();
		}
		return ret ;  
	}
	
	
	public static View getSelectorView(Context context){
		View myselector = null ; 
		
		if(SelectorActivity.class.isInstance(context)){
			SelectorActivity cactivity = (SelectorActivity)context ; 
			myselector = cactivity.getSelectorView();
		}
		
		return myselector ;  
	}
	
	public static boolean isFisrtOne(Context context){
		
		return SuggestTion.isFirstOne(context); 
	}
	
	public static boolean isFirstTwo(Context context){
		
		return SuggestTion.isFirstTwo(context);
	}
	
	public static boolean isFirstThird(Context context){
		
		return SuggestTion.isFirstThird(context);
	}
	
	static class SuggestTion{
		
		private static SharedPreferences getSharedPreferencesss(Context context){
			return context.getSharedPreferences("selector", Context.MODE_PRIVATE);
		}
		
		private static SharedPreferences.Editor getEditor(Context context){
			
			return getSharedPreferencesss(context).edit();
		}
		
		/**
		 * Casts without checking, so it requires a BaseActivity whose application is an
		 * M1ApplicationContext with a current member.
		 */
		private static String getMember(Context context){
			BaseActivity baseActivity = (BaseActivity) context;
			M1ApplicationContext appcontext = (M1ApplicationContext) baseActivity.getApplication();
			MOrgMember loginMember = appcontext.getCurrMember();
			return loginMember.getLoginName() ;
		}
		
		/**
		 * True once the stored value is exactly the login name plus #true#true#true, the value
		 * isFirstThird writes; then all three checks report no hint.
		 */
		private static boolean isHasUesr(Context context){
			
			SharedPreferences share = getSharedPreferencesss(context); 
			String user = share.getString("user", "");
			String member = getMember(context) ; 
			return (member+"#true#true#true").equals(user) ;
		}
		
		// ture 需要显示  
		public static boolean isFirstOne(Context context){
			String content ;
			boolean ret = true ;
			// Hints are suppressed for a limit of 1, for group create and edit types, and once
			// every flag is set.
			if(isHasUesr(context) || getSLimit(context) == 1 || getType(context) == SelectorActivity.C_iSelector_UC_editGroup || getType(context)==SelectorActivity.C_iSelector_UC_creatGroup){
				
				ret = false ; 
			}else{
				// Flag 1 is the first one after the name; any value but "true", including the
				// empty string returned for another or no stored user, means the hint is due.
				content = getContent(context,1);
				if(!content.equals("true")){
					StringBuffer b  = new StringBuffer();
					b.append("#true") ;
					b.append("#false"); 
					b.append("#false");
					// Marks only the first hint as shown, with the later two reset to false.
					putContent(context, b.toString());
				}else{
					ret = false ; 
				}
			}
			
			return ret ; 
		}
		
		// ture 需要显示  
		public static boolean isFirstTwo(Context context){
			String content ;
			boolean ret = true ;
			if(isHasUesr(context) || getSLimit(context) == 1 || getType(context) == SelectorActivity.C_iSelector_UC_editGroup || getType(context)==SelectorActivity.C_iSelector_UC_creatGroup){
				
				ret = false ; 
			}else{
				content = getContent(context,2);
				if(!content.equals("true")){
					StringBuffer b  = new StringBuffer();
					b.append("#true") ;
					b.append("#true"); 
					b.append("#false");
					// Writes true for the first two flags, so the first hint also stays hidden
					// afterwards.
					putContent(context, b.toString());
				}else{
					ret = false ; 
				}
			}
			
			return ret ; 
		}
		
		// ture 需要显示  
		public static boolean isFirstThird(Context context){
			String content ;
			// Starts from false and skips the limit and type checks, so it returns true only on
			// the call that writes the final flags.
			boolean ret = false ;
			if(isHasUesr(context)){
				ret = false ; 
			}else{
				content = getContent(context,3);
				if(!content.equals("true")){
					StringBuffer b  = new StringBuffer();
					b.append("#true") ;
					b.append("#true");
					b.append("#true");
					// After this write isHasUesr matches, so every later hint check returns false
					// for this member.
					putContent(context, b.toString());
					ret = true  ; 
				}
			}
			return ret ; 
		}
		
		private static String getContent(Context context , int i ){
			
			// Example: stored "m1#true#false#false" with login m1 splits into [m1, true, false,
			// false], so i = 2 yields "false".
			String user = getSharedPreferencesss(context).getString("user", "") ; 
			String ret = "" ; 
			if(!user.equals("")){
				// Flags are read only when the stored value begins with the current login name;
				// otherwise "" is returned, which callers treat as not yet shown.
				if(user.startsWith(getMember(context) + "#")){
					ret =  user.split("#")[i] ;
				}			
			}
			return ret  ; 
		}
		
		
		private static void putContent(Context context , String c ){
			
			SharedPreferences.Editor e = getEditor(context) ; 
			String member = getMember(context) ; 
			// Replaces the single shared entry, so switching members discards the previous
			// member's flags.
			e.putString("user", member+c);
			e.commit();
		}
	}
}
