/*
 * Lets a form's project field be changed through RelatedFormActivity. onFormContent converts the
 * field content to a ProjectEntity, keeps it, and opens the activity with the current project ID
 * and name. onActivityResult replaces the kept entity's value with the chosen project and sends it
 * back to the form under the project command. The entity field on the shared instance links the
 * two calls, so onFormContent must run first.
 */
package com.rentedex.saas.android.model.common.form.excontrols.controls;

import android.content.Intent;

import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.model.common.form.entity.JsonEntity;
import com.rentedex.saas.android.model.common.form.entity.ProjectEntity;
import com.rentedex.saas.android.model.common.form.entity.ProjectValue;
import com.rentedex.saas.android.model.common.form.excontrols.lang.Controlsable;
import com.rentedex.saas.android.model.common.form.excontrols.lang.ExtendedControlsable;
import com.rentedex.saas.android.model.common.form.relatedform.ProjectFragment;
import com.rentedex.saas.android.model.common.form.relatedform.RelatedFormActivity;

public class ProjectControl extends ExtendedControlsable {
	private static Controlsable instance = null;
	/**
	 * Request code that onActivityResult checks to recognise this launch.
	 */
	private static final int C_iActivityRequestForSelector = 1029;
	private ProjectEntity entity;
	public static synchronized Controlsable getInstance() {
		if (ProjectControl.instance == null) {
			ProjectControl.instance = new ProjectControl();
		}
		return ProjectControl.instance;

	}
	@Override
	public void onFormContent(Object content) {
		try {
			String con = JSONUtil.writeEntityToJSONString(content);
			// A conversion error is only printed, and the activity is then not started.
			entity =  JSONUtil.parseJSONString(con, ProjectEntity.class);
			Intent in = new Intent();
			in.setClass(getActivity(), RelatedFormActivity.class);
			in.putExtra("projectID", entity.getValue().getProID());
			in.putExtra("projectName", entity.getValue().getProName());
			getActivity().startActivityForResult(in, C_iActivityRequestForSelector);
		} catch (M1Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs both this launch's request code and the project result code; any other result is
		// ignored.
		if (requestCode == C_iActivityRequestForSelector && resultCode == ProjectFragment.C_iProject_ResultCode) {
			// The value extra holds the chosen project ID and the name extra holds its display
			// name.
			String value = data.getStringExtra("value");
			String name = data.getStringExtra("name");
			ProjectValue projectValue = new ProjectValue();
			projectValue.setProName(name);
			projectValue.setProID(value);
			entity.setValue(projectValue);
			JsonEntity<ProjectEntity> ejson = new JsonEntity<ProjectEntity>();

			ejson.setCommand(JsonEntity.C_iFormCommand_Project);
			ejson.setValue(entity);

			transformEntityToFormstring(ejson);
		}
	}
}
