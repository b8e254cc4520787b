/*
 * Plain mutable holder pairing an attachment ID with its size and a flag saying whether the
 * content was modified.
 */
package com.rentedex.saas.android.model.common.attachment.third;

public class ModifyedContent {
    private long attID;
    //附件大小
    private int size;
    private boolean isModify;
    public long getAttID() {
        return attID;
    }
    public void setAttID(long attID) {
        this.attID = attID;
    }
    public int getSize() {
        return size;
    }
    public void setSize(int size) {
        this.size = size;
    }
    public boolean isModify() {
        return isModify;
    }
    public void setModify(boolean isModify) {
        this.isModify = isModify;
    }
}
