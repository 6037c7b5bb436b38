/*
 * Represents one practice location with its address, phone, photo, website and coordinates. It can
 * be built from arguments, from a database Cursor row, or from a Parcel so it can pass between
 * Android components. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them. Distance is not parceled, so a rebuilt item has no cached distance until
 * getLocationDistance or setDistance sets one. The distance helpers mirror Doctor's: miles are
 * computed from a device Location and cached in Distance.
 */
package org.valdelio.cmar_android.src.objects;

import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class LocationItem implements Parcelable{

	private int Id;
	private String Name;
	private String Address;
	private String City;
	private String State;
	private String Zip;
	private String Phone;
	private String PhotoFilename;
	private String Website;
	private Double Latitude;
	private Double Longitude;
	private Double Distance;

	public LocationItem() {

	}

	public LocationItem(int locationID, String name, String address, String city, String state, String zip, String phone,
			String filename, String website, double latitude, double longitude) {

		Id = locationID;
		Name = name;
		Address = address;
		City = city;
		State = state;
		Zip = zip;
		Phone = phone;
		PhotoFilename = filename;
		Website = website;
		Latitude = latitude;
		Longitude = longitude;
	}
	
	//Handles results sent via a cursor from the database
		public LocationItem(Cursor cursor) {
			// Reads the cursor's current row. The query must provide these exact column names,
			// including '_id' and 'zipcode'.
			Id = cursor.getInt(cursor.getColumnIndex("_id"));
			Name = cursor.getString(cursor.getColumnIndex("name"));
			Address = cursor.getString(cursor.getColumnIndex("address"));
			City = cursor.getString(cursor.getColumnIndex("city"));
			State = cursor.getString(cursor.getColumnIndex("state"));
			Zip = cursor.getString(cursor.getColumnIndex("zipcode"));
			Phone = cursor.getString(cursor.getColumnIndex("phone"));
			PhotoFilename = cursor.getString(cursor.getColumnIndex("photofilename"));
			Website = cursor.getString(cursor.getColumnIndex("website"));
			// getDouble returns primitives, so an item built from a cursor has non-null
			// coordinates.
			Latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
			Longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
		}
		
		//Rebuilds the item from a parcel, in the order written by writeToParcel
		public LocationItem(Parcel parcel) {
			Id = parcel.readInt();
			Name = parcel.readString();
			Address = parcel.readString();
			City = parcel.readString();
			State = parcel.readString();
			Zip = parcel.readString();
			Phone = parcel.readString();
			PhotoFilename = parcel.readString();
			Website = parcel.readString();
			// readValue pairs with writeValue, which records a type tag before the value, so a
			// null coordinate comes back as null.
			Latitude = (Double) parcel.readValue(Double.class.getClassLoader());
			Longitude = (Double) parcel.readValue(Double.class.getClassLoader());
		}
		
		
		/**
		 * Lets Android recreate items, and arrays of them, from a Parcel, such as when one is
		 * placed in an Intent or Bundle.
		 */
		public static final Parcelable.Creator<LocationItem> CREATOR = new Parcelable.Creator<LocationItem>() {
			public LocationItem createFromParcel(Parcel in) {
				return new LocationItem(in); 
			}

			public LocationItem[] newArray(int size) {
				return new LocationItem[size];
			}
			};

			@Override
			public int describeContents() {
				// Zero declares that the parceled contents include no file descriptors.
				return 0;
			}

			@Override
			public void writeToParcel(Parcel dest, int flags) {
				// Adding, removing or reordering a write here needs the same change in the Parcel
				// constructor, or later fields are read at the wrong positions.
				dest.writeInt(Id);
				dest.writeString(Name);
				dest.writeString(Address);
				dest.writeString(City);
				dest.writeString(State);
				dest.writeString(Zip);
				dest.writeString(Phone);
				dest.writeString(PhotoFilename);
				dest.writeString(Website);
				//Prevents the application from crashing if latitude and/or longitude are null
				dest.writeValue(Latitude);
				dest.writeValue(Longitude);
			}
	
	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}
	
	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getZip() {
		return Zip;
	}

	public void setZip(String zip) {
		Zip = zip;
	}
	
	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPhotoFilename() {
		return PhotoFilename;
	}

	public void setPhotoFilename(String photoFilename) {
		PhotoFilename = photoFilename;
	}

	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public Double getLatitude() {
		return Latitude;
	}

	public void setLatitude(Double latitude) {
		Latitude = latitude;
	}

	public Double getLongitude() {
		return Longitude;
	}

	public void setLongitude(Double longitude) {
		Longitude = longitude;
	}
	
	/**
	 * Uses the same meters-to-miles conversion as Doctor.getDistance, e.g. 8046 m gives about 5.0
	 * mi. Without a location it returns whatever Distance already holds, including null.
	 */
	public Double getLocationDistance(Location currentLocation) {

		if (currentLocation != null) {
			Location temp = new Location("");
			if (Latitude != null)
				temp.setLatitude(Latitude);
			if (Longitude != null)
				temp.setLongitude(Longitude);
			// Convert from meters to miles
			Distance = Double.valueOf(currentLocation.distanceTo(temp) / 1000 * 0.621371);
		}

		return Distance;
	}
	
	public String getDistanceString(Location currentLocation) {

		String retVal = "N/A";

		if (currentLocation != null) {
			getLocationDistance(currentLocation);
			// Formats Distance after getLocationDistance has refreshed it, to one decimal in the
			// default locale.
			retVal = String.format("%.1f", Distance) + " mi.";
		}

		return retVal;
	}
	
	public String getFullAddress() {
		// Puts a comma after the city, e.g. '12 Main St' on the first line and 'Austin, TX 78701'
		// on the second.
		return Address + "\n" + City + ", " + State + " " + Zip;
	}

	/**
	 * Stores a distance computed elsewhere, which getLocationDistance returns unchanged when
	 * called without a location.
	 */
	public void setDistance(Double distance) {
		Distance = distance;
	}
}
