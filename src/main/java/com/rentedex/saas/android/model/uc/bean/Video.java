package com.rentedex.saas.android.model.uc.bean;

/** A video of the phone's media store: path, name, size in bytes and duration in ms. */
public class Video {
	private final String path;
	private final String displayName;
	private final long size;
	private final long duration;

	public Video(String path, String displayName, long size, long duration) {
		this.path = path;
		this.displayName = displayName;
		this.size = size;
		this.duration = duration;
	}

	public String getPath() { return path; }
	public String getDisplayName() { return displayName; }
	public long getSize() { return size; }
	public long getDuration() { return duration; }
}
