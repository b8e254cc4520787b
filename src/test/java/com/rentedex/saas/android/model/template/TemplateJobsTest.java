package com.rentedex.saas.android.model.template;

import com.rentedex.apps.m1.collaboration.parameters.MCollaborationParameter;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.content.MContent;
import com.rentedex.apps.m1.common.vo.content.MFormContent;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNode;
import com.rentedex.apps.m1.dee.vo.MDeeData;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.saas.android.AppStart;
import com.rentedex.saas.android.biz.dee.DeeBiz;
import com.rentedex.saas.android.biz.flow.FlowBiz;
import com.rentedex.saas.android.biz.template.TemplateBiz;
import com.rentedex.saas.android.model.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The template jobs B15-B18 and the DEE picker D25, after the app's login. */
@RunWith(RobolectricTestRunner.class)
public class TemplateJobsTest {

	private BaseActivity		main;
	private final TemplateBiz	templates	= new TemplateBiz();

	@Before
	public void login() throws Exception {
		main = (BaseActivity) AppStart.loginToMain("zhangwei", "123456");
	}

	private static List<String> names(List<MTemplateListItem> items) {
		List<String> names = new ArrayList<String>();
		for (MTemplateListItem item : items) {
			names.add(item.getTemplateName());
		}
		return names;
	}

	// B15, B16: folders and templates, a folder's content, search.
	@Test
	public void templatesAreBrowsedByFolderAndSearched() throws Exception {
		List<String> top = names(templates.getTemplateList(-1, 0, 20, main).getDataList());
		assertTrue(top.contains("行政类"));
		assertTrue(top.contains("差旅费报销单"));
		List<String> folder = names(templates.getTemplateList(9000, 0, 20, main).getDataList());
		assertTrue(folder.contains("请假申请单"));
		assertTrue(folder.contains("物品采购申请"));
		assertEquals("物品采购申请", names(templates.searchTemplate(1, "采购", 0, 20, main).getDataList()).get(0));
	}

	// B17, B18: a template's form and flow; sent, it reaches the template's first handler.
	@Test
	public void aCollaborationFromATemplateReachesItsFirstHandler() throws Exception {
		FlowBiz flow = new FlowBiz();
		MCollaborationTemplate t = flow.preCreateCollaboration(-1, -1, 9001, main);
		assertTrue(t.getContent().getFormContent().getFormContent().contains("field0001"));
		MFlowNode nodes = flow.getFlowNode(1, 9001, -1, 0, null, null, null, main);
		assertEquals("刘洋", nodes.getNodes().get(1).getEntityName());

		String title = "请假" + System.nanoTime();
		MCollaborationParameter col = new MCollaborationParameter();
		col.setTitle(title);
		col.setSendType(1);
		col.setTemplateID(9001);
		MContent content = new MContent();
		content.setType(5);
		MFormContent form = new MFormContent();
		form.setFormContent("{\"field0001\":\"张伟\",\"field0004\":\"2\"}");
		content.setFormContent(form);
		col.setContent(content);
		assertTrue(flow.createFlow(col, main).isValue());
		assertEquals(1, flow.searchCollaborationList(2, 1, title, 20, 0, main).getDataList().size());
		assertTrue(names(templates.getRecentTemplate(new String[0], main).getDataList()).contains("请假申请单"));
	}

	// D25: the DEE rows of a form field, and the sub-rows of one.
	@Test
	public void deeRowsOfAFormFieldAreListed() throws Exception {
		DeeBiz dee = new DeeBiz();
		Map<String, Object> field = new HashMap<String, Object>();
		field.put("formID", 5002);
		field.put("formFieldName", "field0003");
		String ids = dee.getMDeeMasterIds(field, main).getValue();
		Map<String, Object> page = new HashMap<String, Object>(field);
		page.put("masterIds", ids);
		page.put("Number", 0);
		page.put("size", 20);
		List<MDeeData> rows = dee.getMDeeDataList(page, main).getDataList();
		assertEquals("上海晨光文具有限公司", rows.get(0).getDatas().get("supplier"));
		Map<String, Object> sub = new HashMap<String, Object>(field);
		sub.put("masterId", rows.get(0).getDataID());
		assertTrue(dee.getMSubDeeDataList(sub, main).getValue().size() > 0);
	}
}
