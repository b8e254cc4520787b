// Stand-in for the office server (stubs/server): mAttachmentManager, calls about the files kept by
// the stand-in (they are uploaded to and downloaded from OfficeServer.FILE_PATH).
package com.rentedex.stubs.server.managers;

import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.stubs.server.Call;
import com.rentedex.stubs.server.Replies;
import com.rentedex.stubs.server.ServerError;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

/** Uploaded files are listed in table "attachments" (id, fileUrl, name, size, mimeType, createDate, memberId). */
public class MAttachmentManager {

    /**
     * getAttachmentContent(fileId, createDate, vCode, suffix, type, pageNum, maxsize): page pageNum
     * (from 1) of the kept file's text, maxsize characters a page, with the number of pages.
     */
    public Map<String, Object> getAttachmentContent(Call call) {
        String text = new String(file(call, call.str(0)), StandardCharsets.UTF_8);
        int size = call.num(6) > 0 ? (int) call.num(6) : Math.max(1, text.length());
        int pages = Math.max(1, (text.length() + size - 1) / size);
        int page = (int) Math.min(Math.max(1, call.num(5)), pages);
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("content", text.substring(Math.min(text.length(), (page - 1) * size), Math.min(text.length(), page * size)));
        reply.put("pageNum", page);
        reply.put("pageCount", pages);
        reply.put("suffix", call.str(3));
        return reply;
    }

    /** The stand-in serves no script bundle, so there is never a newer one. */
    public MBoolean needUpdateJS(Call call) {
        return Replies.bool(false);
    }

    /** The verification code of a kept file: the start of the SHA-1 of its content. */
    public MString getFileVcode(Call call) {
        byte[] data = file(call, call.str(0));
        try {
            StringBuilder code = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                code.append(String.format("%02x", b));
            }
            return Replies.string(code.substring(0, 16));
        } catch (Exception e) {
            throw new ServerError(e.toString());
        }
    }

    private static byte[] file(Call call, String fileId) {
        byte[] data = fileId == null ? null : call.store().file(fileId);
        Map<String, Object> row = call.store().find("attachments", "id", fileId);
        if (data == null || row == null) {
            throw new ServerError("附件不存在：" + fileId);
        }
        return data;
    }
}
