/*
 * Converts between MChooseOrg, where the data sits in a sub-object chosen by type, and a flat node
 * with one id and one name. getNodeEntity reads the matching sub-object and getMChooseOrg rebuilds
 * it. Type codes 1 and 3, 2, 4, 5 and 7 each have a branch in both methods. Any other code keeps
 * only the type and account fields, and the rest stay at their defaults.
 */
package com.rentedex.saas.android.model.common.selector.Entity;

import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseLevel;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseOrg;
import com.rentedex.apps.m1.common.vo.chooseperson.MChoosePost;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseUnit;

/**
 * 树状图结构下 _id， name，type，情况下使用。
 *
 */
public class NodeEntity {

    /**
     * Holds the id of whichever sub-object the type selects: unit ID for 1–3, member ID for 5,
     * level ID for 4, post ID for 7.
     */
    private long _id;
    private String name;
    private long accountID;
    private String accountName;
    private int amount;
    private int type;
    private String postName;
    /**
     * For type 5 this is the person's org-unit parent ID, not a flag. A value of 0 means the
     * person had no org unit, and getMChooseOrg uses that to decide whether to rebuild one.
     */
    private long canEdit;
    private MMemberIcon icon;
    /**************************************会话组件**********************************************/
    //人员 部门下人员不可编辑
    public static final int C_iSelector_UC_cannotEdit = 10101;


    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getPostName() {
        return postName;
    }

    public void setPostName(String postName) {
        this.postName = postName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getId() {
        return _id;
    }

    public void setId(long _id) {
        this._id = _id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getAccountID() {
        return accountID;
    }

    public void setAccountID(long accountID) {
        this.accountID = accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public long getCanEdit() {
        return canEdit;
    }

    public void setCanEdit(long canEdit) {
        this.canEdit = canEdit;
    }

    public MMemberIcon getIcon() {
        return icon;
    }

    public void setIcon(MMemberIcon icon) {
        this.icon = icon;
    }

    /**
     * 把接口中人员组件回传数据转换为前台树状结构实体
     */
    public static NodeEntity getNodeEntity(MChooseOrg org, long loginCompanyID) {
        NodeEntity org_fake = new NodeEntity();
        // These defaults survive for fields the matching branch does not set, and for every field
        // when the type has no branch. For example, amount stays 0 for persons, posts and levels.
        long id = 0;
        String name = "";
        long accountID = 0;
        String accountName = "";
        int amount = 0;
        String postNmae = "";
        long canEdit = 0;
        MMemberIcon icon = null;
        int type = org.getType();
        // The type 2 branch and the type 1/3 branch copy the same fields from getOrgUnit(). That
        // unit must be non-null here, as must personInfo for 5, post for 7 and level for 4.
        if (type == 2) {
            id = org.getOrgUnit().getUnitID();
            name = org.getOrgUnit().getName();
            amount = org.getOrgUnit().getAmount();
            accountID = org.getAccountID();
            accountName = org.getAccountShortName();
        } else if (type == 1 || type == 3) {
            id = org.getOrgUnit().getUnitID();
            name = org.getOrgUnit().getName();
            amount = org.getOrgUnit().getAmount();
            accountID = org.getAccountID();
            accountName = org.getAccountShortName();
        } else if (type == 5) {
            id = org.getPersonInfo().getMemberID();
            name = org.getPersonInfo().getName();
            accountID = org.getAccountID();
            accountName = org.getAccountShortName();
            postNmae = org.getPersonInfo().getPostName();
            icon = org.getPersonInfo().getIcon();
            // 人员都可以选择人员使用下面的字段，判断人员所在部门是否可选
            if (org.getOrgUnit() != null) {
                canEdit = org.getOrgUnit().getParentID();
            }
        } else if (type == 7) {
            id = org.getPost().getPostID();
            name = org.getPost().getName();
            accountID = org.getAccountID();
            accountName = org.getAccountShortName();
        } else if (type == 4) {
            id = org.getLevel().getLevelID();
            name = org.getLevel().getName();
            accountID = org.getAccountID();
            accountName = org.getAccountShortName();
        }


        // Appends the account short name when the node belongs to another account. Example:
        // loginCompanyID 100, account 200, short name "HQ", unit "Sales" of type 2 gives
        // "Sales(HQ)". Types 1 and 3 never get the suffix. A type with no branch gets "(HQ)" on
        // its empty name.
        if (type != 1
                && type != 3
                && loginCompanyID != org.getAccountID() && org.getAccountShortName() != null) {
            name = name + "(" + org.getAccountShortName() + ")";

        }
        org_fake.setId(id);
        org_fake.setType(type);
        org_fake.setName(name);
        org_fake.setAccountID(accountID);
        org_fake.setAccountName(accountName);
        org_fake.setAmount(amount);
        org_fake.setPostName(postNmae);
        org_fake.setCanEdit(canEdit);
        org_fake.setIcon(icon);
        return org_fake;
    }

    /**
     * 把前台树状结构实体转换为接口中人员组件回传数据
     */
    public static MChooseOrg getMChooseOrg(NodeEntity node) {
        // The node must be non-null. Because the account suffix was added to the name in
        // getNodeEntity, the suffixed name is copied back into the sub-object unchanged.
        MChooseOrg org = new MChooseOrg();
        int type = node.getType();
        // Type and account fields are copied for every type, even one with no branch below, which
        // then returns an org with no sub-object.
        org.setType(type);
        org.setAccountID(node.getAccountID());
        org.setAccountShortName(node.getAccountName());
        if (type == 2) {
            MChooseUnit unit = new MChooseUnit();
            unit.setUnitID(node.getId());
            unit.setName(node.getName());
            unit.setAmount(node.getAmount());
            org.setOrgUnit(unit);
        } else if (type == 1 || type == 3) {
            MChooseUnit unit = new MChooseUnit();
            unit.setUnitID(node.getId());
            unit.setName(node.getName());
            unit.setAmount(node.getAmount());
            org.setOrgUnit(unit);
        } else if (type == 5) {
            // Only id, name, post name and icon go back, so amount is not restored for persons.
            MChooseMember me = new MChooseMember();
            me.setMemberID(node.getId());
            me.setName(node.getName());
            me.setPostName(node.getPostName());
            me.setIcon(node.getIcon());
            // Mirrors the parent-ID read in getNodeEntity. A nonzero canEdit rebuilds a unit that
            // holds only parentID, so a person keeps the parent ID across a round trip.
            if (node.getCanEdit() != 0) {
                MChooseUnit unit = new MChooseUnit();
                unit.setParentID(node.getCanEdit());
                org.setOrgUnit(unit);
            }
            org.setPersonInfo(me);
        } else if (type == 7) {
            MChoosePost post = new MChoosePost();
            post.setPostID(node.getId());
            post.setName(node.getName());
            org.setPost(post);
        } else if (type == 4) {
            MChooseLevel level = new MChooseLevel();
            level.setLevelID(node.getId());
            level.setName(node.getName());
            org.setLevel(level);
        }
        return org;
    }
}
