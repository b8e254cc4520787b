// Stand-in for the office server (stubs/server): manager mBGManager (business (BG) menus, table
// ff_bgMenus, and the collaborations of one BG flow template). Part flow-form.
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.bg.vo.MBGMenu;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationListItem;
import com.rentedex.apps.m1.collaboration.vo.MCollaborationTemplate;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;

import java.util.List;
import java.util.Map;

public class MBGManager {

    private static final String MENUS = "ff_bgMenus";

    /** [startIndex, size]: the BG menus with their child menus. */
    public MPageData<MBGMenu> getMenuList(Call call) {
        return Replies.page(Replies.as(call.store(), call.store().table(MENUS), MBGMenu.class), call.num(0), call.num(1));
    }

    /** [{menuID}]. */
    public MBGMenu getMenuByID(Call call) {
        Map<?, ?> params = call.arg(0, Map.class);
        Map<String, Object> row = call.store().find(MENUS, "menuID", params == null ? null : params.get("menuID"));
        if (row == null) {
            throw new ServerError("应用菜单不存在");
        }
        return call.store().as(row, MBGMenu.class);
    }

    /** [templateID, affairState, pageSize, updateArrow]. */
    public MPageData<MCollaborationListItem> refreshCollaborationListForBG(Call call) {
        return FlowRows.page(call.store(), FlowRows.affairs(call, (int) call.num(1), call.num(0), null), 0, (int) call.num(2));
    }

    /** [templateID, affairState, lastID, startIndex, pageSize]. */
    public MPageData<MCollaborationListItem> loadMoreColListForBG(Call call) {
        return FlowRows.page(call.store(), FlowRows.affairs(call, (int) call.num(1), call.num(0), null),
                (int) call.num(3), (int) call.num(4));
    }

    /** [templateID, affairState, searchType, condition, pageSize, startIndex]. */
    public MPageData<MCollaborationListItem> searchCollaborationListForBG(Call call) {
        List<Map<String, Object>> found = FlowRows.search(call.store(),
                FlowRows.affairs(call, (int) call.num(1), call.num(0), null), (int) call.num(2), call.str(3));
        return FlowRows.page(call.store(), found, (int) call.num(5), (int) call.num(4));
    }

    /** [summaryID, affairID, templateID], the order MBGBiz sends them in. */
    public MCollaborationTemplate preCreateCollaborationForBG(Call call) {
        return MTemplateManager.preCreate(call, call.num(0), call.num(1), call.num(2));
    }

    /** [{templateID, summaryID, affairID, ...}]. */
    public MCollaborationTemplate preCreateCollForBGWithStyle(Call call) {
        Map<?, ?> params = call.arg(0, Map.class);
        return MTemplateManager.preCreate(call, FlowRows.id(params.get("summaryID")), FlowRows.id(params.get("affairID")),
                FlowRows.id(params.get("templateID")));
    }
}
