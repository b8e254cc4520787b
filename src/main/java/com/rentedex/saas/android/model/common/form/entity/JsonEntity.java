/*
 * Generic envelope that pairs an integer command code with a payload of any type T and serializes
 * the whole envelope to JSON through JSONUtil for sending down to the form. The constants name the
 * known command codes, but nothing here checks that command holds one of them.
 */
package com.rentedex.saas.android.model.common.form.entity;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;

public class JsonEntity<T> implements FormJsonable {
	
	/*** 	请求选人组件的command,*/
	public final static int C_iFormCommand_Selector = 1;
	/*** 	时间格式组件的commmand,*/
	public final static int C_iFormCommand_Time = 2;
	/*** 	上传附件commmand*/
	public final static int C_iFormCommand_UpLoadAtt = 3;
	/***	获取表单内的文本（E-Line）,*/
	public final static int C_iFormCommand_AppendText=5;
	/*** 	项目字段的选择*/
	public final static int C_iFormCommand_Project = 9;
	/*** 	追加关联表单*/
	public final static int C_iFormCommand_RelatedForm = 8;
	/*** 	流程回溯(FormCanGet)*/
	public final static int C_iFormCommand_Trace = 11;
	/***	附件显示组件的commmand*/
	public final static int C_iFormCommand_ShowAttPic = 12;
	/*** 	浏览关联文档组件的commond，显示表单关联文档*/
	public final static int C_iFormCommand_ShowRelatedDoc=13;
	/*** 	显示签章验证*/
	public final static int C_iFormCommand_ShowSingnature = 15;
	/*** 	在线签章*/
	public final static int C_iFormCommand_Singnature = 16;
	/*** 	显示相关 商密控件	*/
	public final static int C_iFormCommand_HtyeLink = 19;
	/*** 	dee数据的交换功能 */
	public final static int C_iFormCommand_DeeExchange = 23;
	/*** 	dee数据的查询功能	*/
	public final static int C_iFormCommand_DeeQuery = 24;
	/*** 	表单的标注GPS定位功能*/
	public final static int C_iFormCommand_LBSLabelPoint = 25;
	/*** 	表单的定位功能*/
	public final static int C_iFormCommand_LBSLocation = 27;
	/*** 	表单的拍照定位功能*/
	public final static int C_iFormCommand_LBSPhotoLocation = 28;
	/**表单操作类型*/
	private int command;
	
	/**
	 * command对应的数值,针对不同的commond组装不同的内容
	 */
	private T value;

	/**
	 * @return the command
	 */
	public int getCommand() {
		return command;
	}

	/**
	 * @param command the command to set
	 */
	public void setCommand(int command) {
		// Any int is accepted; it is not checked against the command constants.
		this.command = command;
	}

	/**
	 * @return the value
	 */
	public T getValue() {
		return value;
	}

	/**
	 * @param value the value to set
	 */
	public void setValue(T value) {
		// A payload that JSONUtil cannot write makes pasrJsonString return null.
		this.value = value;
	}

	/**
	 * 将类型转换成下传给表单的格式
	 * @return
	 */
	public  String pasrJsonString(){
		String s = null;
		try {
			// Serializes the envelope itself, so the output carries both command and value.
			s = JSONUtil.writeEntityToJSONString(this);
		} catch (M1Exception e) {
			// On failure the stack trace is printed and null is returned, so callers must handle a
			// null string.
			e.printStackTrace();
		}
		return s;
	}
}
