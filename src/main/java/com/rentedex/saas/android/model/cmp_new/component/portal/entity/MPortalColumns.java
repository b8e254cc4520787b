package com.rentedex.saas.android.model.cmp_new.component.portal.entity;

/**
 * UnionDB portal-columns（联合数据库 门户-栏目）
 * 
 * 记录门户栏目的属性信息。
 * 
 */
public class MPortalColumns {

	/**
	 * 栏目数据库-表-数据库列：SERVER_ID
	 * <P>
     * 栏目对应的服务器编号
	 */
	public static final String C_sMPortalColumns_ServerID = "server_id";
	
	/**
	 * 栏目数据库-表-数据库列：USER_ID
	 * <P>
     * 栏目所属的用户
	 */
	public static final String C_sMPortalColumns_UserID = "user_id";
	
	/**
	 * 栏目数据库-表-数据库列：app_category
	 * <P>
     * 所属服务类型
	 */
	public static final String C_sMPortalColumns_app_category = "app_category";
	
	/**
	 * 栏目数据库-表-数据库列：column_id
	 * <P>
     * 栏目属性编号
	 */
	public static final String C_sMPortalColumns_column_id = "column_id";
	
	/**
	 * 栏目数据库-表-数据库列：display
	 * <P>
     * 此栏目的显示状态
	 */
	public static final String C_sMPortalColumns_display = "display";
	
	/**
	 * 栏目数据库-表-数据库列：extend_field1
	 * <P>
     * 预留字段1
	 */
	public static final String C_sMPortalColumns_expandFild1 = "extend_field1";
	
	/**
	 * 栏目数据库-表-数据库列：extend_field2
	 * <P>
     * 预留字段2
	 */
	public static final String C_sMPortalColumns_expandFild2 = "extend_field2";
	
	/**
	 * 栏目数据库-表-数据库列：extend_field3
	 * <P>
     * 预留字段3
	 */
	public static final String C_sMPortalColumns_expandFild3 = "extend_field3";
	
	/**
	 * 栏目数据库-表-数据库列：_id
	 * <P>
     * 栏目编号，主键
	 */
	public static final String C_sMPortalColumns_id = "_id";
	
	/**
	 * 栏目数据库-表-数据库列：loadDataFun
	 * <P>
     * 数据加载规则
	 */
	public static final String C_sMPortalColumns_loadDataFun = "loadDataFun";

	/**
	 * Stored column name for the refresh-data value. Like loadDataFun it is camelCase while most
	 * other columns are snake_case. The string is the column name itself, so renaming it to match
	 * the others would stop tables already created under this name from being found.
	 */
	public static final String C_sMPortalColumns_refreshData = "refreshData";
	/**
	 * 栏目数据库-表-数据库列：page_size
	 * <P>
     * 显示的条数
	 */
	public static final String C_sMPortalColumns_page_size = "page_size";
	
	/**
	 * 栏目数据库-表-数据库列：prev_id
	 * <P>
     * 该栏目默认所在页面的编号
	 */
	public static final String C_sMPortalColumns_prev_id = "prev_id";
	
	/**
	 * 栏目数据库-表-数据库列：ref_res_link
	 * <P>
     * 关联资源URL
	 */
	public static final String C_sMPortalColumns_ref_res_link = "ref_res_link";
	
	/**
	 * 栏目数据库-表-数据库列：resource_type
	 * <P>
     * 此栏目所属类型
	 */
	public static final String C_sMPortalColumns_resource_type = "resource_type";
	
	/**
	 * 栏目数据库-表-数据库列：service_type
	 * <P>
     * 服务类型
	 */
	public static final String C_sMPortalColumns_service_type = "service_type";
	
	/**
	 * 栏目数据库-表-数据库列：service_url
	 * <P>
     * 服务URL
	 */
	public static final String C_sMPortalColumns_service_url = "service_url";
	
	/**
	 * 栏目数据库-表-数据库列：services_params
	 * <P>
     * 服务参数
	 */
	public static final String C_sMPortalColumns_services_params = "services_params";
	
	/**
	 * 栏目数据库-表-数据库列：show_type
	 * <P>
     * 分类方式
	 */
	public static final String C_sMPortalColumns_show_type = "show_type";
	
	/**
	 * 栏目数据库-表-数据库列：template_container_path
	 * <P>
     * 模板容器地址，模板容器的文件地址
	 */
	public static final String C_sMPortalColumns_templateContainerPath = "template_container_path";
	
	/**
	 * 栏目数据库-表-数据库列：template_content_path
	 * <P>
     * 模板内容地址，模板文件地址
	 */
	public static final String C_sMPortalColumns_templateContentPath = "template_content_path";
	
	/**
	 * 栏目数据库-表-数据库列：template_package
	 * <P>
     * 模板包的名称
	 */
	public static final String C_sMPortalColumns_template_package = "template_package";
	
	/**
	 * 栏目数据库-表-数据库列：title
	 * <P>
     * 栏目的名称
	 */
	public static final String C_sMPortalColumns_title = "title";
	
	/**
	 * 栏目数据库-表-数据库列：version
	 * <P>
     * 栏目的版本标示
	 */
	public static final String C_sMPortalColumns_version = "version";

    /**
     * 栏目数据库-表-数据库列：view_more_addr
     * <P>
     * 查看更多的请求地址
     */
    public static final String C_sMPortalColumns_view_more_addr = "view_more_addr";

    /**
     * 栏目数据库-表-数据库列：view_more_type
     * <P>
     * 查看更多的请求方式
     */
    public static final String C_sMPortalColumns_viewMoreType = "view_more_type";

    /**
     * 栏目数据库-表-数据库列：view_more_params
     * <P>
     * 查看更多的请求参数
     */
    public static final String C_sMPortalColumns_viewMoreParams = "view_more_params";
	
	/**
	 * 栏目数据库-表-数据库列：base_dir
	 * <P>
     * 栏目资源的基本路径
	 */
	public static final String C_sMPortalColumns_base_dir = "base_dir";
}
