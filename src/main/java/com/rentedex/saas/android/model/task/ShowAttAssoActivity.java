/*
 * Shows either an attachments list or a linked-documents list in the shared content frame, chosen
 * by the integer "type" extra. The chosen fragment is built through MultiVersionController and
 * viewGenerator, and this activity is registered as its notify target. Activity results are
 * forwarded to that fragment. When the fragment notifies with a CalendarAdvanceSetting, the
 * activity writes it to JSON, returns it as the result and finishes.
 */
package com.rentedex.saas.android.model.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.ViewInfo;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.base.BaseNotifaMainActivityInterface;
import com.rentedex.saas.android.model.carlendar.pojo.CalendarAdvanceSetting;
import com.rentedex.saas.android.model.task.fragment.ShowTaskAssoFragment;
import com.rentedex.saas.android.model.task.fragment.ShowTaskAttFragment;

/**
 * 附件关联列表界面
 */
public class ShowAttAssoActivity extends ActionBarBaseActivity implements BaseNotifaMainActivityInterface{
    //附件
    public final static int C_iShowTaskAttAssoActivity_Type_Att = 1 ;
    //关联文档
    public final static int C_iShowTaskAttAssoActivity_Type_Ass = 2 ;
    
    /**
     * Intent extra key read in onCreate; its value should be one of the two type constants above.
     */
    public final static String C_sShowTaskAttAssoActivity_Type = "type";
    private ShowTaskAttFragment attFragment ;
    private ShowTaskAssoFragment assoFragment ;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(this.getLayoutId("activity_common"));
        FragmentTransaction ftransaction = this.getSupportFragmentManager().beginTransaction() ;
        // A missing extra yields -1, which matches neither branch, so an empty transaction is
        // committed and the frame stays blank.
        type = this.getIntent().getIntExtra(C_sShowTaskAttAssoActivity_Type, -1);
        if (type == C_iShowTaskAttAssoActivity_Type_Att) {
            ViewInfo vi = MultiVersionController.getViewInfo(ShowTaskAttFragment.class.getName(), null);
            // viewGenerator returns the fragment for the version-specific view info; the cast
            // expects a ShowTaskAttFragment.
            attFragment = (ShowTaskAttFragment)viewGenerator.getView(vi);
            // Registration lets the fragment call notifaMainActivity on this activity.
            attFragment.setNotifaInterfacer(this);
            ftransaction.replace(R.id.fl_activity_content, attFragment);
        }else if(type == C_iShowTaskAttAssoActivity_Type_Ass){
            ViewInfo vi = MultiVersionController.getViewInfo(ShowTaskAssoFragment.class.getName(), null);
            assoFragment = (ShowTaskAssoFragment)viewGenerator.getView(vi);
            assoFragment.setNotifaInterfacer(this);
            ftransaction.replace(R.id.fl_activity_content, assoFragment);
        }
        ftransaction.commit() ;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results go on only to the fragment matching type; a null fragment, as with an unknown
    	// type, is skipped.
    	super.onActivityResult(requestCode, resultCode, data) ;
        if (type == C_iShowTaskAttAssoActivity_Type_Att) {
            if (attFragment != null) {
                attFragment.onActivityResult(requestCode, resultCode, data);
            }
        }else if(type == C_iShowTaskAttAssoActivity_Type_Ass){
        	if (assoFragment != null) {
        		assoFragment.onActivityResult(requestCode, resultCode, data);

			}
        }
    }
    /**
     * 收到高级设置后，将其作为结果返回并结束此activity
     */
    @Override
    public void notifaMainActivity(Object notifa) {
        // Notifications of any other type are ignored.
        if (notifa instanceof CalendarAdvanceSetting) {
            CalendarAdvanceSetting advanceSetting = (CalendarAdvanceSetting)notifa;
            try {
                // If serialization fails the exception is printed and the activity stays open with
                // no result set.
                String advanceSettingStr = JSONUtil.writeEntityToJSONString(advanceSetting);
                
                Intent intent = new Intent();
                intent.putExtra("advanceSetting", advanceSettingStr);
                // The caller receives result code 1, with the JSON string under the extra
                // "advanceSetting".
                this.setResult(1, intent);
                this.finish();
            } catch (M1Exception e) {
                e.printStackTrace();
            }
            
        }
    }

}
