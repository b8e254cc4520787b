/*
 * Runs a data-exchange check with the server before a workflow action goes ahead, then reports the
 * outcome through a DeeHanderInterface callback. checkDeeDate picks a path from the server
 * version. Both exchange paths turn the handling code into an exchange type with getDeeHanderType.
 * They then send the content, right, affair and opinion values to a DeeBiz method, looked up by
 * name and run asynchronously through the activity. Replies are shown in dialogs, and the
 * callback's doNext continues the flow, stop halts it, and fromEditer receives write-back JSON.
 * checkDeeDate_5_1_0 calls itself with each returned event id, so chained events are handled one
 * at a time, each after the previous reply.
 */
package com.rentedex.saas.android.model.dee.utile;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rentedex.apps.m1.dee.vo.MDeeTaskResult;
import com.rentedex.apps.m1.dee.vo.MFormDevTaskResult;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.multiversion.biz.BizExecuteListener;
import com.rentedex.m1.multiversion.controller.MultiVersionController;
import com.rentedex.m1.multiversion.controller.entity.MethodInvokeInfo;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.biz.dee.DeeBiz;
import com.rentedex.saas.android.model.base.BaseActivity;
import com.rentedex.saas.android.model.common.updatedversion.HttpConfigration;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 功能 流程处理数据交换
 */
public class DeeForFlowHandlerUtile {

	/**
	 * Handling code for starting a flow; getDeeHanderType maps it to "start", next to the smaller
	 * action codes.
	 */
	public static final int	C_iFlowHandleWay_Send	= 1000;

	/**
	 * These four values are sent to the server under the keys contentDataId, rightId, affairID and
	 * opinionContent.
	 */
	private String					contentID;
	private String					rightID;
	private long					affridID;
	private String					opionContent;
	/** 流程的流转 **/
	private DeeHanderInterface	deeHander;

	/**
	 * Leaves the callback null; unless setDeeHander is called before checking, outcomes only show
	 * dialogs and nothing continues or stops the flow.
	 */
	public DeeForFlowHandlerUtile(String contentID, String rightID, long affridID, String opinonContent) {
		super();
		this.contentID = contentID;
		this.rightID = rightID;
		this.affridID = affridID;
		this.opionContent = opinonContent;

	}

	/**
	 * 
	 * 初始化信息
	 * 
	 * @param contentID
	 *           内容ID
	 * @param rightID
	 *           权限ID
	 * @param affridID
	 *           AffrirID
	 * @param opinonContent
	 *           意见内容
	 * @param deeHander
	 *           交换结束后的流程处理回调
	 */
	public DeeForFlowHandlerUtile(String contentID, String rightID, long affridID, String opinonContent,
			DeeHanderInterface deeHander) {
		super();
		this.contentID = contentID;
		this.rightID = rightID;
		this.affridID = affridID;
		this.opionContent = opinonContent;
		this.deeHander = deeHander;
	}

	/**
	 * Chooses the exchange path from the server version, compared part by part as numbers. Below "5.0.4"
	 * there is no exchange and the flow continues at once. Above "5.0.9" the event-chained 5.1.0
	 * path is used. From "5.0.4" to "5.0.9" inclusive, a single beforeHandleFormColl call is made.
	 */
	public void checkDeeDate(int WayOfHandle, BaseActivity baseactivity) {
		// 低于5.0.4版本
		if (HttpConfigration.compareVersion("5.0.4", HttpConfigration.getC_sServerversion()) > 0) {
			if (deeHander != null) {
				deeHander.doNext();
			}
			// 高于5.0.9版本
		} else if (HttpConfigration.compareVersion("5.0.9", HttpConfigration.getC_sServerversion()) < 0) {
			checkDeeDate_5_1_0(WayOfHandle, null, baseactivity);
		} else {
			// 5.0.4至5.0.9版本
			String deeWayOfHandle = getDeeHanderType(WayOfHandle);
			// 当含有交换事件的时候，处理数据交换
			if (deeWayOfHandle != null) {
				// Passed by position to the looked-up biz method: the parameter map first, then
				// the activity.
				Object[] arguments = new Object[2];

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("contentDataId", contentID);
				params.put("rightId", rightID);
				params.put("affairID", affridID);
				params.put("opinionContent", opionContent);
				params.put("handleWay", deeWayOfHandle);
				arguments[0] = params;
				arguments[1] = baseactivity;
				// 反射的方式调用biz的方法

				MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(DeeBiz.class,
						"beforeHandleFormColl", null);
				// The call is asynchronous, so checkDeeDate returns at once and the flow continues
				// only from sucess or error below.
				baseactivity.execute_asy(info, arguments, new BizExecuteListener<MFormDevTaskResult>(baseactivity) {
					@Override
					public void sucess(MFormDevTaskResult m) {
						// 交换成功的时候执行
						String flowState = m.getFlowState();// 提示信息的类型
						int taskType = m.getTaskType();
						final String reason = m.getResultReason();

						// Only task type 2 carries a message to evaluate; any other task type
						// continues the flow straight away.
						if ("2".equals(taskType + "")) {
							// 这是一个提示信息说明
							if ("R".equals(flowState)) {// 当执行成功的时候执行
								if (!"".equals(reason)) {
									new AlertDialog.Builder(baseactivity).setTitle("提示信息").setMessage(reason)
											.setNegativeButton("确定", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 流程的传送
													// 提交页面
													if (deeHander != null) {
														deeHander.doNext();
													}
												}
											}).create().show();
								} else {
									// 流程的传送
									// 提交页面
									if (deeHander != null) {
										deeHander.doNext();
									}
								}

							} else if ("C".equals(flowState)) {
								// 执行失败说明不执行按钮的传送操作，禁止传送按钮
								new AlertDialog.Builder(baseactivity).setTitle("失败信息").setMessage(reason)
										.setNegativeButton("确定", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												if (deeHander != null) {
													deeHander.stop(reason);
												}

											}
										}).create().show();
							}
						} else {
							// 流程的传送
							// 提交页面
							if (deeHander != null) {
								deeHander.doNext();
							}
						}
					}

					@Override
					public void error(M1Exception e) {
						// 当在交换的过程中出现了错误信息，提示，并且禁止按钮的功能
						final String s = e.getMessage();
						// The exception message is both shown and passed to stop, so the caller
						// learns why the action was blocked.
						new AlertDialog.Builder(baseactivity).setTitle("提示").setMessage(s)
								.setNegativeButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (deeHander != null) {
											deeHander.stop(s);
										}

									}
								}).create().show();

					}
				});
			} else {
				// 单独的流程消息
				// 流程的传送
				if (deeHander != null) {
					// Handling codes with no exchange type skip the server call and continue
					// directly.
					deeHander.doNext();
				}
			}
		}

	}

	/**
	 * Handles one exchange event per call: checkDeeDate passes a null currentEventID for the first
	 * one, and each later call passes the id from the previous reply.
	 */
	public void checkDeeDate_5_1_0(int WayOfHandle, String currentEventID, final BaseActivity baseactivity) {
		String deeWayOfHandle = getDeeHanderType(WayOfHandle);
		// 当含有交换事件的时候，处理数据交换
		if (deeWayOfHandle != null) {
			Object[] arguments = new Object[2];

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("contentDataId", contentID);
			params.put("rightId", rightID);
			params.put("affairID", affridID);
			params.put("opinionContent", opionContent);
			params.put("handleWay", deeWayOfHandle);
			// Tells the server which event was handled last, so its reply describes the following
			// one.
			params.put("currentEventId", currentEventID);
			arguments[0] = params;
			arguments[1] = baseactivity;
			// 反射的方式调用biz的方法
			final int wayOfHandle = WayOfHandle;

			MethodInvokeInfo info = MultiVersionController.getMethodInvokeInfo(DeeBiz.class,
					"executeTaskbeforeHandleColl", null);
			baseactivity.execute_asy(info, arguments, new BizExecuteListener<MDeeTaskResult>(baseactivity) {
				@Override
				public void sucess(MDeeTaskResult m) {
					// 判断是否还有事件
					if ((m != null) && (m.getHasNaxtEvent() != null) && (!"".equals(m.getHasNaxtEvent()))) {
						// 交换成功的时候执行，如果没有异常的话信息回显
						if (!m.getBlockFormWriteBackJson().equals("")) {
							if (deeHander != null) {
								deeHander.fromEditer(m.getBlockFormWriteBackJson());
							}
						}
						// 错误信息
						String msgTPypeo = m.getBlockInfoMsgType();
						String msgTPyep = m.getBlockInfoReason();
						// "error" shows a close dialog and stops; "info" shows a confirm dialog
						// and then behaves like the silent case; any other type proceeds without a
						// dialog.
						if ("error".equals(msgTPypeo)) {
							// Falls back to a fixed failure text when the server gives no reason.
							if (msgTPyep == null) {
								msgTPyep = "交换数据失败";
							}

							final String reason = msgTPyep;

							new AlertDialog.Builder(baseactivity).setTitle(baseactivity.getString(R.string.common_tip))
									.setMessage(msgTPyep)
									.setNegativeButton(baseactivity.getString(R.string.common_close),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 停止流程的传送
													if (deeHander != null) {
														deeHander.stop(reason);
													}

												}
											})
									.create().show();

						} else if ("info".equals(msgTPypeo)) {
							new AlertDialog.Builder(baseactivity).setTitle(baseactivity.getString(R.string.common_tip))
									.setMessage(m.getBlockInfoReason())
									.setNegativeButton(baseactivity.getString(R.string.common_sure),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													// 流程的传送
													if (("true".equals(m.getHasNaxtEvent()))) {
														// 如果存在下一个事件，重新处理交换事件
														checkDeeDate_5_1_0(wayOfHandle,
																m.getCurrentEventId(),
																baseactivity);

													} else {
														// 流程的传送
														// 提交页面
														if (deeHander != null) {
															deeHander.doNext();
														}

													}
												}
											})
									.create().show();
						} else {
							if (("true".equals(m.getHasNaxtEvent()))) {
								// 如果存在下一个事件，重新处理交换事件
								checkDeeDate_5_1_0(wayOfHandle,
										m.getCurrentEventId(),
										baseactivity);

							} else {
								// 流程的传送
								// 提交页面
								if (deeHander != null) {
									deeHander.doNext();
								}

							}
						}

					} else {
						// 交换事件消失时候，进入提交
						if (deeHander != null) {
							deeHander.doNext();
						}

					}

				}

				@Override
				public void error(M1Exception e) {
					// 当在交换的过程中出现了错误信息，提示，并且禁止按钮的功能
					final String s = e.getMessage();
					new AlertDialog.Builder(baseactivity).setTitle(baseactivity.getString(R.string.common_tip))
							.setMessage(s)
							.setNegativeButton(baseactivity.getString(R.string.common_close),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (deeHander != null) {
												deeHander.stop(s);
											}

										}
									})
							.create().show();

				}
			});
		} else {
			// 单独的流程消息
			// 流程的传送
			if (deeHander != null) {
				deeHander.doNext();
			}
		}

	}

	public DeeHanderInterface getDeeHander() {
		return deeHander;
	}

	public void setDeeHander(DeeHanderInterface deeHander) {
		this.deeHander = deeHander;
	}

	/**
	 * Codes 0, 6 and 10 all map to "sumbit"; any code not listed returns null, which makes both
	 * check methods skip the exchange, for example 2 gives "stepBack" but 5 gives null.
	 */
	private String getDeeHanderType(int wayOfHandle) {
		String deeWayOfHandle = null;
		switch (wayOfHandle) {
			// 提交
			case (0):
				deeWayOfHandle = "sumbit";
				break;
			// 撤销类型
			case (9):
				deeWayOfHandle = "repeal";
				break;
			// 回退
			case (2):
				deeWayOfHandle = "stepBack";
				break;
			// 终止
			case (3):
				deeWayOfHandle = "stepstop";
				break;
			// 取回
			case (8):
				deeWayOfHandle = "takeback";
				break;
			case (6):
				deeWayOfHandle = "sumbit";
				break;
			// 流程的启动
			case (C_iFlowHandleWay_Send):
				deeWayOfHandle = "start";
				break;
			case (10):
				deeWayOfHandle = "sumbit";
				break;
		}
		return deeWayOfHandle;

	}

	/**
	 * Each check ends in either stop or doNext (or neither on an unhandled flow state); fromEditer
	 * may arrive first, once for each event that returns write-back JSON.
	 */
	public interface DeeHanderInterface {

		public void fromEditer(String s);

		public void stop(String s);

		public void doNext();

	}
}
