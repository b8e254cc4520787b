/*
 * Base activity that wraps every screen in a shared layout with a header bar and a content frame,
 * and acts as the host that components run against. onCreate installs the common layout and builds
 * the CMPActionBar over its header. The overridden setContentView methods then place subclass
 * content into the frame, so subclasses must call them only after this onCreate has run.
 * Components that start an activity through startActivityForResult(IComponent, ...) get the result
 * forwarded back to them, and getComponent creates component managers by name.
 */
package com.rentedex.saas.android.model.cmp_new.component.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.cmp.component.IComponent;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.component.IComponentManager;
import com.rentedex.cmp.entity.communications.RequestEntity;
import com.rentedex.m1.base.connection.IHttpSessionHandler;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.cmp_new.component.MCollaborationManager;
import com.rentedex.saas.android.model.cmp_new.component.app.MAppComponentManager;
import com.rentedex.saas.android.model.cmp_new.component.biz.MBizCmdComponentManager;
import com.rentedex.saas.android.model.cmp_new.component.navbar.MNavBarComponentManager;
import com.rentedex.saas.android.model.cmp_new.component.navbar.entity.MCMPButton;
import com.rentedex.saas.android.model.cmp_new.component.portal.MPortalComponentManager;
import com.rentedex.saas.android.model.cmp_new.component.portal.MWebViewComponentManager;
import com.rentedex.saas.android.model.setting.ShortcutsUtils;

import java.util.concurrent.ExecutorService;

/**
 * <p>说　　明: 移动办公公用Activity类</p>
 */
public class CmpBaseActivity extends BaseActivity implements IComponentInterface{
    /**
     * Message code handled by cmpBaseHandler: posting a message with this code and a shortcut
     * entity as obj creates a desktop shortcut on the handler's thread.
     */
    public static final int C_iMessageWhat_addShortcuts = 6;
    /**
     * Only the most recent component is kept. Each startActivityForResult(IComponent, ...) call
     * replaces it, and every later result, whatever its request code, is forwarded to it.
     */
    private IComponent component;
    private CMPActionBar cmpBar;

    /**
     * Created with the no-argument constructor while the activity is being built, so it runs on
     * the looper of the thread that constructed the activity; message codes other than 6 are
     * ignored.
     */
    public Handler cmpBaseHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;

            switch (what) {
                case C_iMessageWhat_addShortcuts:// 创建桌面快捷方式
                    Object entity = msg.obj;

                    ShortcutsUtils.createShortcuts(CmpBaseActivity.this, entity);

                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // super is called explicitly because this class's own setContentView override adds into
        // fl_activity_content, which does not exist until this common layout is set.
        super.setContentView(R.layout.cmp_activity_common);

        // The action bar needs the header view from the common layout, so it can only be built
        // after the line above.
        this.cmpBar = new CMPActionBar(this.findViewById(R.id.rl_head), this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call adds a new child to the frame instead of replacing the previous content, so
        // calling it twice stacks both views. Inflating with a null root drops the layout's own
        // root size attributes; the view is instead added filling the frame.
        FrameLayout ll = (FrameLayout) this.findViewById(R.id.fl_activity_content);
        
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        
        ll.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    @Override
    public void setContentView(View view) {
        FrameLayout ll = (FrameLayout) this.findViewById(R.id.fl_activity_content);
       
        ll.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        FrameLayout ll = (FrameLayout)  this.findViewById(R.id.fl_activity_content);
       
        ll.addView(view, params);
    }

    public CMPActionBar getCMPBar() {
        return this.cmpBar;
    }

    /**
     * Header bar controller: the title and button setters post messages to cmpBarHandler, so the
     * views are changed on that handler's thread rather than the caller's.
     * setReturnOnClickLIstener is the exception and sets its listener directly.
     */
    public class CMPActionBar {
        private static final int C_iMessageWhat_SetTitle = 1;
        private static final int C_iMessageWhat_SetLeftButton = 2;
        private static final int C_iMessageWhat_SetRightButton = 3;

        private Activity content;
        private TextView tvTitle;
        private ImageView imgBack;
        private LinearLayout llRight;

        /**
         * Handles the three bar message codes; msg.obj carries either the title string or an
         * MCMPButton.
         */
        private Handler cmpBarHandler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                int what = msg.what;

                switch (what) {
                    case C_iMessageWhat_SetTitle:// 设置标题
                        String text = msg.obj.toString();

                        tvTitle.setText(text);

                        break;

                    case C_iMessageWhat_SetLeftButton:// 设置左按钮
                        MCMPButton btns = (MCMPButton) msg.obj;
                        // 类型5为返回按钮
                        if (btns.getType() == 5) {
                            imgBack.setOnClickListener(btns.getAction());
                        }
                        break;

                    case C_iMessageWhat_SetRightButton:// 设置右按钮
                        MCMPButton rightBtn = (MCMPButton) msg.obj;
                        // Every right-button message appends one more TextView to llRight, so
                        // repeated setRightBtns calls accumulate buttons rather than replacing
                        // them.
                        TextView tvBtn = new TextView(content);
                        tvBtn.setText(rightBtn.getTitle());
                        tvBtn.setOnClickListener(rightBtn.getAction());
                        llRight.addView(tvBtn);
                        break;
                }
            };
        };

        public CMPActionBar(View view, Activity activity) {
            this.content = activity;
            this.tvTitle = (TextView) view.findViewById(R.id.tv_head_title);
            this.imgBack = (ImageView)  findViewById(R.id.img_bar_back);
            this.llRight = (LinearLayout) view.findViewById(R.id.ll_head_right);
            // By default the back image finishes the hosting activity; setReturnOnClickLIstener or
            // a type 5 left button replaces this listener.
            this.imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CMPActionBar.this.content.finish();
                }
            });
        }

        public void setTitle(String text) {
            Message message = this.cmpBarHandler.obtainMessage(C_iMessageWhat_SetTitle, text);
            
            message.sendToTarget();
        }

        public void setReturnOnClickLIstener(View.OnClickListener onClickListener) {
            this.imgBack.setOnClickListener(onClickListener);
        }

        public void setLeftBtns(MCMPButton btns) {
            // Null buttons are dropped here, so the handler never receives a null obj for this
            // code or the right-button code.
            if (btns != null) {
                Message message = this.cmpBarHandler.obtainMessage(C_iMessageWhat_SetLeftButton, btns);
                
                message.sendToTarget();
            }
        }

        public void setRightBtns(MCMPButton btns) {
            if (btns != null) {
                Message message = this.cmpBarHandler.obtainMessage(C_iMessageWhat_SetRightButton, btns);

                message.sendToTarget();
            }
        }
    }

    @Override
    public Object onMessage(String name, Object entity) {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; then the stored component, if any, also receives the same request
        // code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);

        if (this.component != null) {
            this.component.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void startActivityForResult(IComponent command, Intent intent, int requestCode) {
        this.component = command;

        startActivityForResult(intent, requestCode);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public ExecutorService getThreadPool() {
        return null;
    }

    @Override
    public void setActivityResultCallback(IComponent plugin) {
    }

    @Override
    public IHttpSessionHandler getHandlerSession() {
        M1ApplicationContext app = (M1ApplicationContext) getApplication();
        return app.getHttpSessionHandler();
    }

    @Override
    public void onExecCmdBefore() {
    }

    @Override
    public void onExecCmdAfterward() {
    }

    @Override
    public IComponentManager getComponent(RequestEntity requestEntity) {
        // Maps the manager name from the request's service identifier to a new manager bound to
        // this activity. Each call creates a fresh instance, and a name outside the six listed
        // returns null, so callers must handle null.
        IComponentManager manager = null;

        String managerName = requestEntity.getServiceIdentifier().getManagerName();

        if ("MCollaborationManager".equals(managerName)) {
            manager = new MCollaborationManager(this);
        } else if ("MAppManager".equals(managerName)) {
            manager = new MAppComponentManager(this);
        } else if ("MBizCmdManager".equals(managerName)) {
            manager = new MBizCmdComponentManager(this);// 业务指令
        } else if ("MPortalComponentManager".equals(managerName)) {
            manager = new MPortalComponentManager(this);
        } else if ("MWebViewManager".equals(managerName)) {
            manager = new MWebViewComponentManager(this);
        } else if ("MNavBarManager".equals(managerName)) {
            manager = new MNavBarComponentManager(this);
        }

        return manager;
    }

}
