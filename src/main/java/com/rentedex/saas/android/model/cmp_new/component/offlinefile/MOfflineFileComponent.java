/*
 * Builds a JSON page of the signed-in user's most recent offline documents and delivers it through
 * the request callback. The row limit comes from a JSON string-array argument. Files are read from
 * the per-user save directory, sorted, and the first rows are mapped to entries that open the
 * offline-file detail route with the file path. Failures while loading still return success with
 * whatever rows were built. Only a failure while writing the JSON returns an error state.
 */
package com.rentedex.saas.android.model.cmp_new.component.offlinefile;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.cmp.IRequestCallBackInterface;
import com.rentedex.cmp.component.IComponent;
import com.rentedex.cmp.component.IComponentInterface;
import com.rentedex.cmp.entity.communications.ResponseEntity;
import com.rentedex.cmp.entity.error.ErrorObj;
import com.rentedex.cmp.utils.log.CMPLog;
import com.rentedex.m1.base.error.M1Exception;
import com.rentedex.m1.utils.json.JSONUtil;
import com.rentedex.saas.android.M1ApplicationContext;
import com.rentedex.saas.android.biz.offline.OfflineBiz;
import com.rentedex.saas.android.model.cmp_new.component.offlinefile.entity.OfflineFileEntity;
import com.rentedex.saas.android.model.common.attachment.download.utils.FileUtils;
import com.rentedex.saas.android.model.common.attachment.third.AttEntity;
import com.rentedex.saas.android.model.offline.OfflineUtils;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

/**
 *
 *描述:离线文档
 */
public class MOfflineFileComponent extends IComponent {

    public MOfflineFileComponent(IComponentInterface componentInterfacace) {
        super(componentInterfacace);
    }

    public void getOfflineDocList(IRequestCallBackInterface callback, String args) {
        // Row limit used when the argument is missing, empty or cannot be parsed.
        int colSize = 3;
        try {
            // Expects a JSON array of strings whose first element is the limit. For example, ["5"]
            // gives 5. A parse or number error is caught and logged, and the limit stays 3.
            String [] argss = JSONUtil.parseJSONString(args, new TypeReference<String[]>() {});
            if(argss != null && argss.length > 0) {
                colSize = Integer.valueOf(argss[0]);
            }
        } catch (Exception e) {
            CMPLog.d("转化获取离线文档条数出错：" + e.toString());
        }
        // The user ID from the application context picks the per-user save directory, so each user
        // sees only their own files.
        long userID = ((M1ApplicationContext) componentInterfacace.getActivity().getApplication()).getUserID();
        String userDir = FileUtils.getSaveDirPath(userID + "").getAbsolutePath();
        ResponseEntity responseEntity = new ResponseEntity();
        MPageData<OfflineFileEntity> pageData = new MPageData<OfflineFileEntity>();
        List<OfflineFileEntity> listData = new ArrayList<OfflineFileEntity>();
        OfflineBiz offlineBiz = new OfflineBiz();
        try {
            List<AttEntity> offlineFileList = offlineBiz.getOfflineList(userDir, componentInterfacace.getActivity());
            // Sorting happens before the loop, so the limit keeps the first entries in sorted
            // order.
            offlineFileList = OfflineUtils.sortData(offlineFileList);
            if (offlineFileList != null) {
                int total = offlineFileList.size();
                // Takes the smaller of the limit and the file count. For example, a limit of 3
                // with 10 files gives 3 rows, and a limit of 0 or below gives none.
                for (int j = 0; j < colSize && j < total; j++) {
                    AttEntity item = offlineFileList.get(j);
                    OfflineFileEntity fileItem = new OfflineFileEntity();
                    fileItem.setType(item.getAttType());
    				fileItem.setShowSize(item.getSize() + "");
    				fileItem.setShowDate(item.getCreatDate());
    				fileItem.setName(item.getName());
    				fileItem.setItemServiceType("1");
    				fileItem.setItemServiceAddr("authentication/offlineFile/detail");
    				// 转义路径中的反斜杠和引号，保证生成的 JSON 合法
    				String path = item.getPath();
    				if (path != null) {
    					// Backslashes are doubled before quotes are escaped. In the other order,
    					// the backslash added before each quote would be doubled as well. For
    					// example, a\b becomes a\\b.
    					path = path.replace("\\", "\\\\").replace("\"", "\\\"");
    				}
    				// A null path ends up as the text null inside the quotes.
    				String itemServiceParam = "{\"filePath\":\"" + path + "\"}";
    				fileItem.setItemServiceParam(itemServiceParam);
    				listData.add(fileItem);
                }
            }
        } catch (M1Exception e) {
            CMPLog.d("加载离线文档是出错" + e.toString());
        }
        pageData.setDataList(listData);
        // The total is the number of rows returned, not the number of offline files on disk.
        pageData.setTotal(listData.size());
        try {
            String attResult = JSONUtil.writeEntityToJSONStringCMP(pageData);
            responseEntity.setState(ResponseEntity.C_iState_Success);
            responseEntity.setData(attResult);
        } catch (M1Exception e) {
            ErrorObj error = new ErrorObj(e.toString(), "1", "");
            error.toJson();
            responseEntity.setState(ResponseEntity.C_iState_Error);
        }
        // With no callback, the result is built and then dropped.
        if(callback != null) {
        	callback.callback(responseEntity);
        }
    }
}
