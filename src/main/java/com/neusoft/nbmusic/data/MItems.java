/*
 * Plain data holder describing one music item: a set of text fields, each reached only through a
 * matching getter and setter, plus a list of bitrate strings. No method validates, parses or
 * combines values. Each setter overwrites one field and each getter returns it unchanged, so an
 * instance is filled field by field and read back the same way. Accessor names keep the m prefix
 * of their field, as in getmTitle, so bean-style tools that derive property names from accessors
 * would see those prefixed names.
 */
package com.neusoft.nbmusic.data;

import java.util.List;

public class MItems {

	/**
	 * Every field starts as null and stays null until its setter runs, so readers must handle null
	 * for any value that was never supplied.
	 */
	private String mAlbumId;
	private String mAlbumNo;
	private String mAlbumTitle;
	private String mArea;
	private String mArtist;
	private String mArtistId;
	private String mAutoId;

	private String mCompose;
	private String mCopyType;
	private String mCountry;
	private String mDescription;
	/**
	 * Duration is kept as text; nothing here converts it to a number, so callers parse it
	 * themselves if they need arithmetic.
	 */
	private String mFileDuration;
	private String mId;
	private String mIsNew;
	private String mLanguage;
	private String mLrcLink;
	private String mLyricist;
	private String mPicBig;
	private String mPicHuge;
	private String mPicPremium;
	private String mPicSmall;
	private String mPublishTime;
	/**
	 * Rank is also text, so comparing two ranks compares strings: "10" sorts before "9" unless the
	 * caller parses them first.
	 */
	private String mRank;
	private String mRelateStatus;
	private String mResouceType;
	private String mTitle;
	private String mUid;
	private String mUpdateDate;
	private String mVersion;
	/**
	 * This error code is a String, whereas ResContent holds its own error code as an int; the two
	 * are independent fields.
	 */
	private String mErrorCode;
	/**
	 * timeStamp lacks the m prefix, so its accessors are getTimeStamp and setTimeStamp rather than
	 * following the getm pattern.
	 */
	private String timeStamp;
	/**
	 * The only non-String field: a list of strings, null until setBitrates is given one.
	 */
	private List<String> bitrates;
	/**
	 * Returns the stored list itself, not a copy, so a caller that modifies it changes this item
	 * as well.
	 */
	public List<String> getBitrates() {
		return bitrates;
	}
	/**
	 * Keeps the caller's list reference as is; later changes to that list are visible here, and
	 * passing null clears it.
	 */
	public void setBitrates(List<String> bitrates) {
		this.bitrates = bitrates;
	}

	public String getmAlbumId() {
		return mAlbumId;
	}

	public void setmAlbumId(String mAlbumId) {
		this.mAlbumId = mAlbumId;
	}

	public String getmAlbumNo() {
		return mAlbumNo;
	}

	public void setmAlbumNo(String mAlbumNo) {
		this.mAlbumNo = mAlbumNo;
	}

	public String getmAlbumTitle() {
		return mAlbumTitle;
	}

	public void setmAlbumTitle(String mAlbumTitle) {
		this.mAlbumTitle = mAlbumTitle;
	}

	public String getmArea() {
		return mArea;
	}

	public void setmArea(String mArea) {
		this.mArea = mArea;
	}

	public String getmArtist() {
		return mArtist;
	}

	public void setmArtist(String mArtist) {
		this.mArtist = mArtist;
	}

	public String getmArtistId() {
		return mArtistId;
	}

	public void setmArtistId(String mArtistId) {
		this.mArtistId = mArtistId;
	}

	public String getmAutoId() {
		return mAutoId;
	}

	public void setmAutoId(String mAutoId) {
		this.mAutoId = mAutoId;
	}

	public String getmCompose() {
		return mCompose;
	}

	public void setmCompose(String mCompose) {
		this.mCompose = mCompose;
	}

	public String getmCopyType() {
		return mCopyType;
	}

	public void setmCopyType(String mCopyType) {
		this.mCopyType = mCopyType;
	}

	public String getmCountry() {
		return mCountry;
	}

	public void setmCountry(String mCountry) {
		this.mCountry = mCountry;
	}

	public String getmDescription() {
		return mDescription;
	}

	public void setmDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public String getmFileDuration() {
		return mFileDuration;
	}

	public void setmFileDuration(String mFileDuration) {
		this.mFileDuration = mFileDuration;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmIsNew() {
		return mIsNew;
	}

	public void setmIsNew(String mIsNew) {
		this.mIsNew = mIsNew;
	}

	public String getmLanguage() {
		return mLanguage;
	}

	public void setmLanguage(String mLanguage) {
		this.mLanguage = mLanguage;
	}

	public String getmLrcLink() {
		return mLrcLink;
	}

	public void setmLrcLink(String mLrcLink) {
		this.mLrcLink = mLrcLink;
	}

	public String getmLyricist() {
		return mLyricist;
	}

	public void setmLyricist(String mLyricist) {
		this.mLyricist = mLyricist;
	}

	public String getmPicBig() {
		return mPicBig;
	}

	public void setmPicBig(String mPicBig) {
		this.mPicBig = mPicBig;
	}

	public String getmPicHuge() {
		return mPicHuge;
	}

	public void setmPicHuge(String mPicHuge) {
		this.mPicHuge = mPicHuge;
	}

	public String getmPicPremium() {
		return mPicPremium;
	}

	public void setmPicPremium(String mPicPremium) {
		this.mPicPremium = mPicPremium;
	}

	public String getmPicSmall() {
		return mPicSmall;
	}

	public void setmPicSmall(String mPicSmall) {
		this.mPicSmall = mPicSmall;
	}

	public String getmPublishTime() {
		return mPublishTime;
	}

	public void setmPublishTime(String mPublishTime) {
		this.mPublishTime = mPublishTime;
	}

	public String getmRank() {
		return mRank;
	}

	public void setmRank(String mRank) {
		this.mRank = mRank;
	}

	public String getmRelateStatus() {
		return mRelateStatus;
	}

	public void setmRelateStatus(String mRelateStatus) {
		this.mRelateStatus = mRelateStatus;
	}

	public String getmResouceType() {
		return mResouceType;
	}

	public void setmResouceType(String mResouceType) {
		this.mResouceType = mResouceType;
	}

	public String getmTitle() {
		return mTitle;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmUid() {
		return mUid;
	}

	public void setmUid(String mUid) {
		this.mUid = mUid;
	}

	public String getmUpdateDate() {
		return mUpdateDate;
	}

	public void setmUpdateDate(String mUpdateDate) {
		this.mUpdateDate = mUpdateDate;
	}

	public String getmVersion() {
		return mVersion;
	}

	public void setmVersion(String mVersion) {
		this.mVersion = mVersion;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getmErrorCode() {
		return mErrorCode;
	}

	public void setmErrorCode(String mErrorCode) {
		this.mErrorCode = mErrorCode;
	}

}
