/*
 * Shows a workflow diagram for a template, or for a summary in mode 3, using IDs read from intent
 * extras. onCreate picks the lookup ID and form flag, then getFlowNode calls the version-resolved
 * getFlowNode of FlowBiz for an MFlowNode. On success the result is stored in flowNode, and a
 * what=1 message makes the handler call showNode. showNode draws either a "no flow" text or the
 * diagram inside a two-way scroll view.
 */
package com.rentedex.saas.android.model.template;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.model.base.ActionBarBaseActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;
import com.rentedex.saas.android.model.common.view.TwoDScrollView;
import com.rentedex.saas.android.model.common.view.showNode.DocumentNodeShowForA8;
import com.rentedex.saas.android.model.common.view.showNode.utile.PxToDipUtile;

public class ShowTemplateFlowActivity extends ActionBarBaseActivity implements
		View.OnClickListener {

	private ImageView imgView;
	/**
	 * ID sent to the flow lookup; it starts as the template ID and becomes the summary ID in mode
	 * 3.
	 */
	private long tempId = -1;
	private MFlowNode flowNode;
	private int modleType = 1;
	private long affairID = -1;
	private long templateID = -1;
	private long summaryID = -1;
	/**
	 * Form flag passed to the lookup: 0 by default, and 1 only in mode 3 against a server older
	 * than 5.6.0.
	 */
	int form = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_template_show_flow);
		tempId = getIntent().getLongExtra("templateID", -1);
		affairID = getIntent().getLongExtra("affairID", -1);
		templateID = getIntent().getLongExtra("templateID", -1);
		summaryID = getIntent().getLongExtra("summaryID", -1);
		modleType = getIntent().getIntExtra("modetype", 1);
		// Mode 3 looks the flow up by summary ID instead of template ID. The version check
		// compares the version parts as numbers, not as text.
		if (modleType == 3) {
			tempId = summaryID;
			if (HttpConfigration.compareVersion(HttpConfigration.C_sServerversion, "5.6.0") < 0) {
				form = 1;
			}
		}
		m1Bar.setHeadTextViewContent(getString(R.string.coll_from_flow));
		m1Bar.showNavigation(false);
		imgView = m1Bar.addLaftIconButton(R.drawable.ic_banner_return);
		imgView.setOnClickListener(this);
		getFlowNode();
	}

	/**
	 * Message 1 is the only one handled. Routing the result through this handler runs showNode on
	 * the thread that created the activity, where its views live.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showNode();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v == imgView) {
			finish();
		}
	}

	private void getFlowNode() {
		// Argument order is positional for the resolved method: a leading 1, the lookup ID,
		// affairID, form, three "-1" strings and this activity.
		Object[] arguments = new Object[] { 1,
				tempId,// tempID
				affairID,// affairID
				form,// form
				"-1",
				"-1",
				"-1",
				ShowTemplateFlowActivity.this };
		// 分版本处理
		MethodInvokeInfo methodInfo = MultiVersionController.getMethodInvokeInfo(
				FlowBiz.class, "getFlowNode", null);
		execute_asy(methodInfo, arguments, new BizExecuteListener<MFlowNode>(this) {

			@Override
			public void sucess(MFlowNode result) {
				// A null result still calls showNode(), which then shows the "no flow" text.
				flowNode = result;
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		});
	}

	private void showNode() {
		LinearLayout llFlow = (LinearLayout) findViewById(R.id.ll_flow);
		if (flowNode == null || flowNode.getNodes() == null
				|| flowNode.getNodes().size() < 1) {
			TextView textView = new TextView(this);
			textView.setText(getString(R.string.coll_from_noflow));
			llFlow.addView(textView);
		} else {
			// 获取屏幕宽度
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			TwoDScrollView twoS = (TwoDScrollView) findViewById(R.id.tsc_flow);
			int screenWidth = dm.widthPixels;
			int temp = PxToDipUtile.dip2px(this, 100);
			DocumentNodeShowForA8 nodeView = new DocumentNodeShowForA8(this,
					flowNode, flowNode.getCurrentNodeID(), null, false);
			// The diagram never gets narrower than the screen: a 1500px-wide diagram on a 1080px
			// screen sets the width to 1500, while a 600px one keeps 1080.
			if (nodeView.getCurrentViewWeith() > screenWidth) {
				screenWidth = nodeView.getCurrentViewWeith();
			}
			nodeView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, nodeView
					.getCurrentViewHight()));
			llFlow.getLayoutParams().height = nodeView.getCurrentViewHight();
			llFlow.getLayoutParams().width = screenWidth;
			llFlow.addView(nodeView);
			// Scrolls to x = temp/2 and centres vertically: with temp 200px, a diagram height of
			// 1000 and a scroll view 800 high, y = (1000+200)/2 - 400 = 200.
			twoS.smoothScrollTo(temp / 2, (nodeView.getCurrentViewHight() + temp)
					/ 2 - twoS.getHeight() / 2);
		}
	}
}
