/*
 * Declares two calls that submit opinion data, a supplement and a comment. Each takes a parameter
 * object and returns an MBoolean.
 */
package com.rentedex.saas.android.provider.common.opinion;

import com.rentedex.apps.m1.common.parameters.opinion.MCommentParameter;
import com.rentedex.apps.m1.common.parameters.opinion.MSupplementInfoParameter;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.m1.base.error.M1Exception;

public interface MOpinionManager {

    // 对协同补充意见
    public MBoolean addSupplementInfo(MSupplementInfoParameter supplementInfoParameter)
            throws M1Exception;

    public MBoolean addComment(MCommentParameter commentParameter) throws M1Exception;
}
