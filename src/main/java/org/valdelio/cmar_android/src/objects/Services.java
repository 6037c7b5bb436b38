/*
 * Carries one service between screens as a Parcelable: writeToParcel writes the id, name and
 * description, and CREATOR rebuilds the object through the private Parcel constructor, which reads
 * them back in that same order.
 */
package org.valdelio.cmar_android.src.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A service of the ministry, with the ids of the locations that offer it.
 */
public class Services implements Parcelable {

	private int Id;
	private String Name;
	private String Description;
	private ArrayList<Integer> LocationIds = new ArrayList<Integer>();

	public Services() {

	}

	public Services(int id, String name, String description) {
		Id = id;
		Name = name;
		Description = description;
	}

	/**
	 * Reads in the order writeToParcel writes, an int and then two strings; changing one side
	 * without the other mixes the fields up.
	 */
	private Services(Parcel in) {
		this(in.readInt(), in.readString(), in.readString());
	}

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getDescription() {
		return Description;
	}

	public ArrayList<Integer> getLocationIds() {
		return LocationIds;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(Id);
		dest.writeString(Name);
		dest.writeString(Description);
	}

	public static final Parcelable.Creator<Services> CREATOR = new Parcelable.Creator<Services>() {
		public Services createFromParcel(Parcel in) {
			return new Services(in);
		}

		public Services[] newArray(int size) {
			return new Services[size];
		}
	};
}
