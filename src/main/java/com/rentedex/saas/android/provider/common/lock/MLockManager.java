/*
 * Declares the lock and unlock calls a client can make on workflow processes, collaboration items,
 * edoc records and form data. Each call returns an MResultMessage and may throw M1Exception.
 */
package com.rentedex.saas.android.provider.common.lock;

import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.m1.base.error.M1Exception;

import java.util.List;

public interface MLockManager {

    /**
     * fromType is a primitive int, so unlike the Long arguments it can never be null.
     */
    MResultMessage lockWorkflowProcess(Long module, Long summaryId, int fromType) throws M1Exception;

    MResultMessage unlockWorkFlowProcess(Long module, Long summaryId, List<String> actions) throws M1Exception;

    MResultMessage unlockCollaboration(Long summaryId) throws M1Exception;

    MResultMessage unLockEdoc(Long summaryId, String from) throws M1Exception;

    MResultMessage lockFormData(Long dataId) throws M1Exception;

    MResultMessage unlockFormData(Long dataId) throws M1Exception;

    MResultMessage lockEdocIssuing(Long summaryId, String from) throws M1Exception;

}
