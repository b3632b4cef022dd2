/*
 * Plain data holder for one lock entry. Each setter stores its value unchecked, so fields start as
 * null or 0 and accept any value, including null or negative numbers.
 */
package com.sydedex.slide;

/**
 * Simple Java bean class.
 */
public class LockEntry {
	private String message;
	private String summary;
	private String title;
	private String subtitle;
	private String notes;
	private String hint;
	private String alias;
	private String keyword;
	/**
	 * Stored exactly as given; nothing here fixes its unit or range.
	 */
	private int lockDelay;
	private String iconPath;
	private int retryCount;
	
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {		
		this.message = message;
	}
	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		
		this.retryCount = retryCount;
	}

	public void setSubtitle(String subtitle) {	
		this.subtitle = subtitle;
	}	
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}
	
	
	public String getIconPath() {
		return iconPath;
	}

	public String getSummary() {
		return this.summary;
	}
	
	public void setLockDelay(int lockDelay) {
		this.lockDelay = lockDelay;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}	

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

}
