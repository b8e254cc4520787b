/*
 * Inflates the flow attachment view without an activity and binds an AssFileAdapter to its
 * SAListView. It then follows one entry in and out: adding it makes one row showing the entry's
 * name and shows the separator, and removing it leaves no rows and hides the separator again.
 */
package com.rentedex.saas.android.model.common.updownload.upload;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import com.rentedex.saas.android.R;
import com.rentedex.saas.android.model.common.updownload.upload.adapter.AssFileAdapter;
import com.rentedex.saas.android.model.common.updownload.upload.entity.AssFileEntity;
import com.rentedex.saas.android.model.common.view.SAListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The attachments picked for a new flow or reply show as rows under the pickers (job B6). */
@RunWith(RobolectricTestRunner.class)
public class UploadListTest {

	@Test
	public void pickedAttachmentsShowAsRowsAndGoAway() {
		Context context = RuntimeEnvironment.getApplication();
		View attView = LayoutInflater.from(context).inflate(R.layout.view_flow_process_attachment, null);
		SAListView list = (SAListView) attView.findViewById(R.id.sal_flow_process_attlist);
		AssFileAdapter adapter = new AssFileAdapter(context);
		// attView is handed over with the adapter because the separator checked below sits in
		// attView, outside the list, yet follows the adapter's contents.
		list.setFileAdapter(adapter, attView);
		View separator = attView.findViewById(R.id.tv_flow_process_att_sep);
		assertEquals(View.GONE, separator.getVisibility());

		MAttachment att = new MAttachment();
		att.setName("报告.doc");
		att.setSuffix("doc");
		att.setSize(2048);
		AssFileEntity entity = new AssFileEntity(att);
		adapter.add(entity);

		// Rows are counted straight after add with no layout call, so the list must create its
		// child views as soon as the adapter changes.
		assertEquals(1, list.getChildCount());
		assertEquals(View.VISIBLE, separator.getVisibility());
		assertEquals("报告.doc", ((TextView) list.getChildAt(0).findViewById(R.id.tv_ass_title)).getText().toString());

		adapter.removeListItem(entity);
		assertEquals(0, list.getChildCount());
		assertEquals(View.GONE, separator.getVisibility());
	}
}
