// Stand-in for the office server (stubs/server): the app's reply wrappers and paging of rows.
package com.rentedex.stubs.server;

import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m1.common.vo.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;

import java.util.ArrayList;
import java.util.List;

/** The reply wrappers (MPageData, MList, MBoolean, MString, MResultMessage) built from rows. */
public final class Replies {

    private Replies() {
    }

    /** One page of the items: from start (0-based), at most size of them (size <= 0: all); total is all items. */
    public static <T> MPageData<T> page(List<T> items, long start, long size) {
        int from = (int) Math.max(0, Math.min(start, items.size()));
        int to = size <= 0 ? items.size() : (int) Math.min(items.size(), from + size);
        MPageData<T> page = new MPageData<T>();
        page.setDataList(new ArrayList<T>(items.subList(from, to)));
        page.setTotal(items.size());
        return page;
    }

    public static <T> MList<T> list(List<T> items) {
        MList<T> list = new MList<T>();
        list.setValue(items);
        return list;
    }

    public static MBoolean bool(boolean value) {
        MBoolean b = new MBoolean();
        b.setValue(value);
        return b;
    }

    public static MString string(String value) {
        MString s = new MString();
        s.setValue(value);
        return s;
    }

    public static MResultMessage result(boolean success, String message) {
        MResultMessage r = new MResultMessage();
        r.setSuccess(success);
        r.setMessage(message);
        return r;
    }

    /** The rows converted to the app's type. */
    public static <T> List<T> as(Store store, List<?> rows, Class<T> type) {
        List<T> items = new ArrayList<T>();
        for (Object row : rows) {
            items.add(store.as(row, type));
        }
        return items;
    }
}
