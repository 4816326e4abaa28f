/*
 * Holds the fields describing one app, each with a plain getter and setter; only setPackageName
 * changes its input before storing it.
 */
package com.fendefen.minhphuongsoft.quickuninstaller.models;

import android.graphics.drawable.Drawable;

public class AppModel {

	private String mAppName;

	private long mAppDate;

	/**
	 * Size kept as a string; the numeric size lives separately in mAppSizeOriginal, and neither
	 * setter updates the other.
	 */
	private String mAppSize;

	private String mAppIconUri;

	private String mAppStorageIconUri;

	/**
	 * False until setIsSdCard is called.
	 */
	private boolean mIsSdCard = false;

	private Drawable mAppImg;

	private String mPackageName;

	/**
	 * Defaults to false, as a Java boolean field.
	 */
	private boolean mIsSelected;

	private int mAppId;

	/**
	 * Boxed Long, so getAppSizeOriginal returns null until a value is set.
	 */
	private Long mAppSizeOriginal;

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String mAppName) {
		this.mAppName = mAppName;
	}

	public long getAppDate() {
		return mAppDate;
	}

	public void setAppDate(long mAppDate) {
		this.mAppDate = mAppDate;
	}

	public String getAppSize() {
		return mAppSize;
	}

	public void setAppSize(String mAppSize) {
		this.mAppSize = mAppSize;
	}

	public String getAppIconUri() {
		return mAppIconUri;
	}

	public void setAppIconUri(String mAppIconUri) {
		this.mAppIconUri = mAppIconUri;
	}

	public String getAppStorageIconUri() {
		return mAppStorageIconUri;
	}

	public void setAppStorageIconUri(String mAppStorageIconUri) {
		this.mAppStorageIconUri = mAppStorageIconUri;
	}

	public boolean isIsSdCard() {
		return mIsSdCard;
	}

	public void setIsSdCard(boolean mIsSdCard) {
		this.mIsSdCard = mIsSdCard;
	}

	public Drawable getAppImg() {
		return mAppImg;
	}

	public void setAppImg(Drawable mAppImg) {
		this.mAppImg = mAppImg;
	}

	public String getPackageName() {
		return mPackageName;
	}

	/**
	 * Prepends "package:", so getPackageName returns for example "package:com.example.app" rather
	 * than the bare name; a null argument is stored as "package:null".
	 */
	public void setPackageName(String mPackageName) {
		this.mPackageName = "package:"+mPackageName;
	}

	public boolean isIsSelected() {
		return mIsSelected;
	}

	public void setIsSelected(boolean mIsSelected) {
		this.mIsSelected = mIsSelected;
	}

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int mAppId) {
		this.mAppId = mAppId;
	}

	public Long getAppSizeOriginal() {
		return mAppSizeOriginal;
	}

	public void setAppSizeOriginal(Long mAppSizeOriginal) {
		this.mAppSizeOriginal = mAppSizeOriginal;
	}
}
