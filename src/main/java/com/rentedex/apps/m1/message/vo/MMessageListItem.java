/*
 * Holds one message as shown in a message list: sender and receiver ids and names, send date as a
 * string, content, type, module and link-type numbers, an importance number, attachments, an icon
 * and a free-form map of extra attributes. It is a plain bean with getters and setters and no
 * logic. The numeric codes are ints, while messageID and receiverID are boxed Longs and senderID
 * and reference are primitive longs, so unset values read null for the first pair and 0 for the
 * second.
 */
package com.rentedex.apps.m1.message.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.attachment.MAttachment;
import java.util.List;
import java.util.Map;

public class MMessageListItem extends MBaseVO {
	private String archiveID;
	private List<MAttachment> attachment;
	/**
	 * An open map from String keys to any Object, so callers must cast what they read, and nothing
	 * checks which keys are present.
	 */
	private Map<String,Object> extrasAttrs;
	private boolean hasSystemTrigger;
	private MMemberIcon icon;
	/**
	 * Plain int with no range check; an unset value reads 0.
	 */
	private int importantLeve;
	private String messageContent;
	/**
	 * Boxed Long, so unlike senderID it can be null, and unboxing a null value into a long throws
	 * NullPointerException.
	 */
	private Long messageID;
	private int messageLinkType;
	private int messageModule;
	private int messageType;
	private boolean onlyShowEdocContent;
	private int receiverAction;
	private Long receiverID;
	private String receiverName;
	private long reference;
	/**
	 * Kept as a String rather than a Date, so its format is whatever the producer wrote.
	 */
	private String sendDate;
	/**
	 * Primitive long, so an unset sender reads 0, whereas an unset receiverID reads null.
	 */
	private long senderID;
	private String senderName;

	public String getArchiveID() {
		return archiveID;
	}
	public void setArchiveID(String archiveID) {
		this.archiveID = archiveID;
	}
	public List<MAttachment> getAttachment() {
		return attachment;
	}
	public void setAttachment(List<MAttachment> attachment) {
		this.attachment = attachment;
	}
	public Map<String,Object> getExtrasAttrs() {
		return extrasAttrs;
	}
	public void setExtrasAttrs(Map<String,Object> extrasAttrs) {
		this.extrasAttrs = extrasAttrs;
	}
	public boolean isHasSystemTrigger() {
		return hasSystemTrigger;
	}
	public void setHasSystemTrigger(boolean hasSystemTrigger) {
		this.hasSystemTrigger = hasSystemTrigger;
	}
	public MMemberIcon getIcon() {
		return icon;
	}
	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
	public int getImportantLeve() {
		return importantLeve;
	}
	public void setImportantLeve(int importantLeve) {
		this.importantLeve = importantLeve;
	}
	public String getMessageContent() {
		return messageContent;
	}
	public void setMessageContent(String messageContent) {
		this.messageContent = messageContent;
	}
	public Long getMessageID() {
		return messageID;
	}
	public void setMessageID(Long messageID) {
		this.messageID = messageID;
	}
	public int getMessageLinkType() {
		return messageLinkType;
	}
	public void setMessageLinkType(int messageLinkType) {
		this.messageLinkType = messageLinkType;
	}
	public int getMessageModule() {
		return messageModule;
	}
	public void setMessageModule(int messageModule) {
		this.messageModule = messageModule;
	}
	public int getMessageType() {
		return messageType;
	}
	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}
	public boolean isOnlyShowEdocContent() {
		return onlyShowEdocContent;
	}
	public void setOnlyShowEdocContent(boolean onlyShowEdocContent) {
		this.onlyShowEdocContent = onlyShowEdocContent;
	}
	public int getReceiverAction() {
		return receiverAction;
	}
	public void setReceiverAction(int receiverAction) {
		this.receiverAction = receiverAction;
	}
	public Long getReceiverID() {
		return receiverID;
	}
	public void setReceiverID(Long receiverID) {
		this.receiverID = receiverID;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
	public long getReference() {
		return reference;
	}
	public void setReference(long reference) {
		this.reference = reference;
	}
	public String getSendDate() {
		return sendDate;
	}
	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}
	public long getSenderID() {
		return senderID;
	}
	public void setSenderID(long senderID) {
		this.senderID = senderID;
	}
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}
}
