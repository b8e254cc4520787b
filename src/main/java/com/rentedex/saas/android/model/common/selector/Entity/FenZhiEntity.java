/*
 * Holds the branch-choice state that the selector reads: whether the branch can be chosen (one of
 * the three constants below), the message to show when it cannot, and the candidate org list. It
 * is a plain mutable bean and does not check that fenZhiType matches one of the constants.
 */
package com.rentedex.saas.android.model.common.selector.Entity;

import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;

import java.util.List;

/**
 * 分支条件FragMent提供的式样信息实体。
 *
 */
public class FenZhiEntity {
    /**
     * 当前在选择页面，分支是否可选 的信息
     */
    private int fenZhiType;
    /**
     * 分支不可选时的提示文字。
     */
    private String fenzhiMessage;
    /**
     * 分支节点信息
     */
    private List<MChooseOrg> orgList;

    /**
     * 0 当前状态是否已确定 1，可选 2，不可选。两个标志位
     */
    public static final int C_iFenZhi_Unknow = 0;
    /**
     * A new instance has fenZhiType 0, so it reads as C_iFenZhi_Unknow until a setter or JSON
     * parsing assigns 1 or 2.
     */
    public static final int C_iFenZhi_Yes = 1;
    public static final int C_FenZhi_No = 2;

    public int getFenZhiType() {
        return fenZhiType;
    }

    public void setFenZhiType(int fenZhiType) {
        this.fenZhiType = fenZhiType;
    }

    public String getFenzhiMessage() {
        return fenzhiMessage;
    }

    public void setFenzhiMessage(String fenzhiMessage) {
        this.fenzhiMessage = fenzhiMessage;
    }

    public List<MChooseOrg> getOrgList() {
        return orgList;
    }

    public void setOrgList(List<MChooseOrg> orgList) {
        this.orgList = orgList;
    }
}
