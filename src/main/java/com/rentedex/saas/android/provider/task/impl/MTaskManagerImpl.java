/*
 * Sends task operations to a remote manager named mTaskManager, one request per call. Each method
 * builds a form with the manager name, the method name and a JSON array whose single element is
 * the caller's map or task. It passes the form to the inherited executor and parses the returned
 * string into the declared result. Generic results go through a TypeReference and plain results
 * through a Class literal. The methods share only the executor, so they can be called in any
 * order.
 */
package com.rentedex.saas.android.provider.task.impl;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.task.vo.MFeedbackTaskResult;
import com.rentedex.apps.m1.task.vo.MTask;
import com.rentedex.apps.m1.task.vo.MTaskComment;
import com.rentedex.apps.m1.task.vo.MTaskDetail;
import com.rentedex.apps.m1.task.vo.MTaskFeedback;
import com.rentedex.apps.m1.task.vo.MTaskListAndCount;
import com.rentedex.apps.m1.task.vo.MTasksListBO;
import com.rentedex.m1.base.connection.StringHttpResponseHandler;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.base.handler.IDataRequestExecutor;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.provider.BaseProviderHttpImpl;
import com.rentedex.saas.android.provider.task.MTaskManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.type.TypeReference;

	/**
	 * 任务 
	 *
	 */
	public class MTaskManagerImpl extends BaseProviderHttpImpl implements MTaskManager {

		/**
		 * Hands the executor to the base class; the methods below reach it through the inherited
		 * executor field.
		 */
		public MTaskManagerImpl(IDataRequestExecutor executor) {
			super(executor);
		}
		

		@Override
		public MTaskListAndCount getMTaskListAndConut(Map<String, String> conditionMap)
				throws M1Exception {
			// A new list per call keeps concurrent requests from sharing form pairs.
			List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
	
			// 1 请求的managerName
			formParamList.add(new BasicNameValuePair("managerName",
					"mTaskManager"));
			// 2 请求的mManagerMethod
			formParamList.add(new BasicNameValuePair("managerMethod",
					"getMTaskListAndConut"));
			// 3 请求的mManagerMethod参数
			Object arguments[] = new Object[] { conditionMap };
			// The condition map is the only element of the argument array, so the remote method
			// receives it as one parameter rather than as separate keys.
			String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
			formParamList.add(new BasicNameValuePair("arguments",
					jsonStr));
	
			// 4 主要用来返回管理方法返回的结果
			String result = executor.execute(formParamList,
					new StringHttpResponseHandler());
	
			// 5 将json字符串解析为摸个指定对象
			MTaskListAndCount info = JSONUtil.parseJSONString(result,
					MTaskListAndCount.class);
	
			// Parsed with a Class literal because MTaskListAndCount is not generic; the result, or
			// anything thrown by the request or the parse, goes straight to the caller.
			return info;
		}
		
		/**
		 * Only the method name and the result type differ from getMTaskListAndConut; the request
		 * is otherwise the same.
		 */
		@Override
		public MList<MTasksListBO> getMMoreTasksList(Map<String, String> conditionMap) throws M1Exception {
			List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
	
			// 1 请求的managerName
			formParamList.add(new BasicNameValuePair("managerName",
					"mTaskManager"));
			// 2 请求的mManagerMethod
			formParamList.add(new BasicNameValuePair("managerMethod",
					"getMMoreTasksList"));
			// 3 请求的mManagerMethod参数
			Object arguments[] = new Object[] { conditionMap };
			String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
			formParamList.add(new BasicNameValuePair("arguments",
					jsonStr));
	
			// 4 主要用来返回管理方法返回的结果
			String result = executor.execute(formParamList,
					new StringHttpResponseHandler());
	
			// 5 将json字符串解析为摸个指定对象
			MList<MTasksListBO> info = JSONUtil.parseJSONString(result,
					new TypeReference<MList<MTasksListBO>>() {
					});
	
			// The anonymous TypeReference keeps MList's element type at runtime, which a Class
			// literal loses to erasure, so the items are typed as MTasksListBO.
			return info;
		}

		/**
		 * The task is looked up through the map, so whatever identifies it must be inside
		 * conditionMap; nothing here checks that it is present.
		 */
		@Override
		public MTaskDetail getMTaskDetailById(Map<String, String> conditionMap)
				throws M1Exception {
			List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
	
			// 1 请求的managerName
			formParamList.add(new BasicNameValuePair("managerName",
					"mTaskManager"));
			// 2 请求的mManagerMethod
			formParamList.add(new BasicNameValuePair("managerMethod",
					"getMTaskDetailById"));
			// 3 请求的mManagerMethod参数
			Object arguments[] = new Object[] { conditionMap };
			String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
			formParamList.add(new BasicNameValuePair("arguments",
					jsonStr));
	
			// 4 主要用来返回管理方法返回的结果
			String result = executor.execute(formParamList,
					new StringHttpResponseHandler());
	
			// 5 将json字符串解析为摸个指定对象
			MTaskDetail info = JSONUtil.parseJSONString(result,
					MTaskDetail.class);
	
			return info;
		}

		/**
		 * Returns a page of comments; the paging and filter values, if any, travel inside
		 * conditionMap rather than as separate parameters.
		 */
		@Override
		public MPageData<MTaskComment> getMTaskOpinions(
				Map<String, String> conditionMap) throws M1Exception {
			List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
	
			// 1 请求的managerName
			formParamList.add(new BasicNameValuePair("managerName",
					"mTaskManager"));
			// 2 请求的mManagerMethod
			formParamList.add(new BasicNameValuePair("managerMethod",
					"getMTaskOpinions"));
			// 3 请求的mManagerMethod参数
			Object arguments[] = new Object[] { conditionMap };
			String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
			formParamList.add(new BasicNameValuePair("arguments",
					jsonStr));
	
			// 4 主要用来返回管理方法返回的结果
			String result = executor.execute(formParamList,
					new StringHttpResponseHandler());
	
			// 5 将json字符串解析为摸个指定对象
			MPageData<MTaskComment> info = JSONUtil.parseJSONString(result,
					new TypeReference<MPageData<MTaskComment>>() {
					});
	
			return info;
		}

		/**
		 * Follows getMTaskOpinions exactly, with only the method name and the page's element type
		 * changed.
		 */
		@Override
		public MPageData<MTaskFeedback> getMFeedbackList(
				Map<String, String> conditionMap) throws M1Exception {
			List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
	
			// 1 请求的managerName
			formParamList.add(new BasicNameValuePair("managerName",
					"mTaskManager"));
			// 2 请求的mManagerMethod
			formParamList.add(new BasicNameValuePair("managerMethod",
					"getMFeedbackList"));
			// 3 请求的mManagerMethod参数
			Object arguments[] = new Object[] { conditionMap };
			String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
			formParamList.add(new BasicNameValuePair("arguments",
					jsonStr));
	
			// 4 主要用来返回管理方法返回的结果
			String result = executor.execute(formParamList,
					new StringHttpResponseHandler());
	
			// 5 将json字符串解析为摸个指定对象
	
	
			MPageData<MTaskFeedback> info = JSONUtil.parseJSONString(result,
					new TypeReference<MPageData<MTaskFeedback>>() {
					});
	
			return info;
		}

		/**
		 * Although it writes data, this is the same single round trip as the reads, with no retry
		 * and no local state; calling it twice sends two requests.
		 */
		@Override
		public MFeedbackTaskResult saveMTaskFeedback(
				Map<String, String> conditionMap) throws M1Exception {
			List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
	
			// 1 请求的managerName
			formParamList.add(new BasicNameValuePair("managerName",
					"mTaskManager"));
			// 2 请求的mManagerMethod
			formParamList.add(new BasicNameValuePair("managerMethod",
					"saveMTaskFeedback"));
			// 3 请求的mManagerMethod参数
			Object arguments[] = new Object[] { conditionMap };
			// The feedback to save is sent only through the map, so its contents are whatever keys
			// the caller supplied.
			String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
			formParamList.add(new BasicNameValuePair("arguments",
					jsonStr));
	
			// 4 主要用来返回管理方法返回的结果
			String result = executor.execute(formParamList,
					new StringHttpResponseHandler());
	
			// 5 将json字符串解析为摸个指定对象
			MFeedbackTaskResult info = JSONUtil.parseJSONString(result,
					MFeedbackTaskResult.class);
	
			return info;
		}


		/**
		 * The whole MTask object becomes the single argument, so the remote method receives its
		 * serialized form instead of a map.
		 */
		@Override
		public MBoolean createOrModifyMTask(MTask task)
				throws M1Exception {
			List<NameValuePair> formParamList = new ArrayList<NameValuePair>();
	
			// 1 请求的managerName
			formParamList.add(new BasicNameValuePair("managerName",
					"mTaskManager"));
			// 2 请求的mManagerMethod
			formParamList.add(new BasicNameValuePair("managerMethod",
					"createOrModifyMTask"));
			// 3 请求的mManagerMethod参数
			Object arguments[] = new Object[] { task };
			
			
			String jsonStr = JSONUtil.writeEntityToJSONString(arguments);
			formParamList.add(new BasicNameValuePair("arguments",
					jsonStr));
	
			// 4 主要用来返回管理方法返回的结果
			String result = executor.execute(formParamList,
					new StringHttpResponseHandler());
	
			// 5 将json字符串解析为摸个指定对象
			MBoolean info = JSONUtil.parseJSONString(result,
					MBoolean.class);
	
			// The MBoolean is parsed with a plain Class literal and returned as is; no local check
			// of its contents happens.
			return info;
		}
		
	}
