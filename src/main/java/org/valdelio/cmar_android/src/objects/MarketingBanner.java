/*
 * Holds one marketing banner's images, text, link, video and active flags, priority and
 * identifiers, and can be sent through a Parcel. Only BannerImage, MarketingText, MarketingImage,
 * MarketingUrl and Priority are written and read back, in that order. After a round trip, Id and
 * MinistryId are 0 and IsVideo and IsActive are null.
 */
package org.valdelio.cmar_android.src.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketingBanner implements Parcelable {

	private int MinistryId;
	private String BannerImage;
	private String MarketingText;
	private String MarketingImage;
	private String MarketingUrl;
	private Boolean IsVideo;
	private Boolean IsActive;
	private int Priority;
	private int Id;

	public MarketingBanner() {

	}

	/**
	 * The argument order differs from the field order, with id first and ministryid last. The
	 * flags are boxed Booleans, so a null passed in is kept as null.
	 */
	public MarketingBanner(int id, Boolean isactive, Boolean isvideo, String bannerimage, String marketingimage, String marketingtext,
			String marketingurl, int priority, int ministryid) {

		BannerImage = bannerimage;
		MarketingText = marketingtext;
		MarketingImage = marketingimage;
		MarketingUrl = marketingurl;
		IsVideo = isvideo;
		IsActive = isactive;
		Priority = priority;
		Id = id;
		MinistryId = ministryid;
	}
	
	//Necessary to properly read from a parcel
	public MarketingBanner(Parcel parcel) {
		// Reads in the same order as writeToParcel writes, so the two must change together.
		BannerImage = parcel.readString();
		MarketingText = parcel.readString();
		MarketingImage = parcel.readString();
		MarketingUrl = parcel.readString();
		Priority = parcel.readInt();
	}
	
	//Necessary for "Parcelable" usage
	public static final Parcelable.Creator<MarketingBanner> CREATOR = new Parcelable.Creator<MarketingBanner>() {
		public MarketingBanner createFromParcel(Parcel in) {
			return new MarketingBanner(in); 
		}

		public MarketingBanner[] newArray(int size) {
			return new MarketingBanner[size];
		}
		};

	//Necessary for "Parcelable" usage
	@Override
	public int describeContents() {
		return 0;
	}

	//Necessary for "Parcelable" usage. We are writing ONLY the items we need.
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes four strings and then one int, which the Parcel constructor reads back in the
		// same sequence.
		dest.writeString(BannerImage);
		dest.writeString(MarketingText);
		dest.writeString(MarketingImage);
		dest.writeString(MarketingUrl);
		dest.writeInt(Priority);
	}

	public int getMinistryId() {
		return MinistryId;
	}

	public void setMinistryId(int ministryId) {
		MinistryId = ministryId;
	}

	public String getBannerImage() {
		return BannerImage;
	}

	public void setBannerImage(String bannerImage) {
		BannerImage = bannerImage;
	}

	public String getMarketingText() {
		return MarketingText;
	}

	public void setMarketingText(String marketingText) {
		MarketingText = marketingText;
	}

	public String getMarketingImage() {
		return MarketingImage;
	}

	public void setMarketingImage(String marketingImage) {
		MarketingImage = marketingImage;
	}

	public String getMarketingUrl() {
		return MarketingUrl;
	}

	public void setMarketingUrl(String marketingUrl) {
		MarketingUrl = marketingUrl;
	}

	/**
	 * Returns the boxed value, which is null for banners built by the no-argument or Parcel
	 * constructors until it is set.
	 */
	public Boolean getIsVideo() {
		return IsVideo;
	}

	public void setIsVideo(Boolean isVideo) {
		IsVideo = isVideo;
	}

	public Boolean getIsActive() {
		return IsActive;
	}

	public void setIsActive(Boolean isActive) {
		IsActive = isActive;
	}

	public int getPriority() {
		return Priority;
	}

	public void setPriority(int priority) {
		Priority = priority;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

}
