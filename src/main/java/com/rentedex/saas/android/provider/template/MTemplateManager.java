package com.rentedex.saas.android.provider.template;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.template.vo.MTemplateListItem;
import com.rentedex.m1.base.error.M1Exception;

import java.util.HashMap;
import java.util.List;

/**
 * 模板（服务器 mTemplateManager）.
 */
public interface MTemplateManager {

	/** 按模板分类分页获取模板列表. */
	public MPageData<MTemplateListItem> getTemplateList(long templateCategoryId, int startIndex, int pageSize) throws M1Exception;

	/** 按关键字分页搜索模板. */
	public MPageData<MTemplateListItem> searchTemplate(int appId, String key, int startIndex, int pageSize) throws M1Exception;

	/** 获取最近使用的模板. */
	public MPageData<MTemplateListItem> recentTemplateList(HashMap<String, List<Object>> params) throws M1Exception;
}
