/*
 * Maps a numeric form command code to the control that handles it, for callers that dispatch form
 * commands by code. creator compares the code against the JsonEntity command constants in a fixed
 * order and returns whatever that control class's getInstance yields. If two constants ever share
 * a value, the earlier branch wins. A code matching none of them yields null, so callers must
 * check the result before using it.
 */
package com.rentedex.saas.android.model.common.form.excontrols.factory;

import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.excontrols.controls.AppendTextControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DeeExchangeControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.DeeQueryControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.HyperLinkControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.LBSLabelPointControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.LBSLocationControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.LBSPhotoLocationControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.ProjectControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.RelatedFormControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.SelectorControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.ShowAttPicControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.ShowRelatedDocControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.ShowSingnatureControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.SingnatureControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.TimeControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.TraceControl;
import com.rentedex.saas.android.model.common.form.excontrols.controls.UpLoadAttControl;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;

public class ControlsFactory {

	/**
	 * Uses an if/else chain rather than a switch, so the constants need not be compile-time
	 * constants. The method returns as soon as one comparison matches.
	 */
	public static Controlsable creator(int index) {
		if (index == JsonEntity.C_iFormCommand_Selector) {// 选人
			return SelectorControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_Time) {// 时间

			return TimeControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_AppendText) {// 补充说明

			return AppendTextControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_Project) {// 项目
			return ProjectControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_RelatedForm) {// 相关表单
			return RelatedFormControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_UpLoadAtt) {// 上传附件
			return UpLoadAttControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_Trace) {// 回退设置
			return TraceControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_ShowAttPic) {// 显示应用控件中的附件（拍照、录像）
			return ShowAttPicControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_ShowRelatedDoc) {// 查看表单关联文档
			return ShowRelatedDocControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_ShowSingnature) {// 显示签名
			return ShowSingnatureControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_Singnature) {// 签名
			return SingnatureControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_HtyeLink) {// 跳转连接
			return HyperLinkControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_DeeExchange) {// DEE集成表单的重发
			return DeeExchangeControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_DeeQuery) {// DEE集成表单的查询
			return DeeQueryControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_LBSLocation) {// LBS定位
			return LBSLocationControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_LBSPhotoLocation) {// 拍照定位
			return LBSPhotoLocationControl.getInstance();
		} else if (index == JsonEntity.C_iFormCommand_LBSLabelPoint) {// 标签定位
			return LBSLabelPointControl.getInstance();
		}else {
			return null;
		}
	}
}
