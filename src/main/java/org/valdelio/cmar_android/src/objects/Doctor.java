/*
 * Carries one doctor's profile together with the practice location they work at. It is filled
 * either from explicit constructor arguments or from the current row of a database Cursor.
 * Formatting helpers build the full name, the postal address and a distance string. getDistance
 * converts the straight-line distance from a device Location into miles and caches it in Distance,
 * and getDistanceString calls getDistance before formatting that cached value.
 */
package org.valdelio.cmar_android.src.objects;

import android.database.Cursor;
import android.location.Location;

import java.util.ArrayList;

public class Doctor {

	private int Id;
	private String FirstName;
	private String MiddleInitial;
	private String LastName;
	private String Title;
	private String Address;
	private String City;
	private String State;
	private String Zip;
	private String Phone;
	private String Fax;
	private String PhotoFilename;
	private String Bio;
	private String Website;
	private int PracticeId;
	private String PracticeName;
	/**
	 * Only the no-argument constructor creates this list. The other two constructors leave it null
	 * until setSpecialties is called.
	 */
	private ArrayList<Specialty> Specialties;
	private int LocationId;
	private Double Latitude;
	private Double Longitude;
	private Double Distance;
	/**
	 * Holds the specialty text taken from the 'specialties' column or constructor argument,
	 * independent of the Specialties list. It is read through getSpecialtyName and has no setter.
	 */
	private String Specialty;
	private String LocationName;
	private String DoctorAppointmentLink;
	private String LocationAppointmentLink;
	
	public Doctor() {
		Specialties = new ArrayList<Specialty>();
	}
	
	/**
	 * Stores the arguments directly, and the primitive latitude and longitude are autoboxed into
	 * the Double fields. Distance stays null until getDistance runs with a non-null location.
	 */
	public Doctor(int id, String firstname, String middleinitial, String lastname, String title, String address,
			String city, String state, String zipcode, String phone, String fax, String photofilename, String biography,
			String website, int practiceid, String practicename, int locationid, double latitude, double longitude,
			String specialties, String locationname, String doctorappointment, String locationappointment) {

		Id = id;
		FirstName = firstname;
		MiddleInitial = middleinitial;
		LastName = lastname;
		Title = title;
		Address = address;
		City = city;
		State = state;
		Zip = zipcode;
		Phone = phone;
		Fax = fax;
		PhotoFilename = photofilename;
		Bio = biography;
		Website = website;
		PracticeId = practiceid;
		PracticeName = practicename;
		LocationId = locationid;
		Latitude = latitude;
		Longitude = longitude;
		Specialty = specialties;
		LocationName = locationname;
		DoctorAppointmentLink = doctorappointment;
		LocationAppointmentLink = locationappointment;
	}
	
	/**
	 * Reads the cursor's current row, so the caller must already have positioned the cursor on a
	 * row. The query must supply each column name used below exactly as written.
	 */
	public Doctor(Cursor cursor) {
		//Prefer the aliased doctor id column; fall back to the plain row id when it is absent
		try{
			Id = cursor.getInt(cursor.getColumnIndexOrThrow("alias_doctortable_id"));
		}
		catch (Exception e){
			// getColumnIndexOrThrow throws IllegalArgumentException when the aliased column is
			// absent, and that lands here. Any other exception from the first read also falls back
			// to '_id'.
			Id = cursor.getInt(cursor.getColumnIndex("_id"));
		}
		FirstName = cursor.getString(cursor.getColumnIndex("firstname"));
		MiddleInitial = cursor.getString(cursor.getColumnIndex("middleinital"));
		LastName = cursor.getString(cursor.getColumnIndex("lastname"));
		Title = cursor.getString(cursor.getColumnIndex("title"));
		Address = cursor.getString(cursor.getColumnIndex("address_doc"));
		City = cursor.getString(cursor.getColumnIndex("city_doc"));
		State = cursor.getString(cursor.getColumnIndex("state_doc"));
		Zip = cursor.getString(cursor.getColumnIndex("zipcode_doc"));
		Phone = cursor.getString(cursor.getColumnIndex("phone_doc"));
		Fax = cursor.getString(cursor.getColumnIndex("fax_doc"));
		PhotoFilename = cursor.getString(cursor.getColumnIndex("photofilename"));
		Bio = cursor.getString(cursor.getColumnIndex("biography"));
		Website = cursor.getString(cursor.getColumnIndex("website_doc"));
		PracticeId = cursor.getInt(cursor.getColumnIndex("practiceid"));
		PracticeName = cursor.getString(cursor.getColumnIndex("practicename"));
		LocationId = cursor.getInt(cursor.getColumnIndex("locationid"));
		// getDouble returns a primitive, so both coordinates are non-null after this constructor.
		Latitude = cursor.getDouble(cursor.getColumnIndex("latitude_doc"));
		Longitude = cursor.getDouble(cursor.getColumnIndex("longitude_doc"));
		Specialty = cursor.getString(cursor.getColumnIndex("specialties"));
		// The location name comes from an aliased column, so the query must provide that alias.
		LocationName = cursor.getString(cursor.getColumnIndex("alias_locationtable_name"));
		DoctorAppointmentLink = cursor.getString(cursor.getColumnIndex("doctorappointment"));
		LocationAppointmentLink = cursor.getString(cursor.getColumnIndex("locationappointment"));
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getMiddleInitial() {
		return MiddleInitial;
	}

	public void setMiddleInitial(String middleInitial) {
		MiddleInitial = middleInitial;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	/**
	 * Joins the three parts with single spaces. With an empty middle initial, 'Ann', '' and 'Lee'
	 * give 'Ann  Lee', with two spaces.
	 */
	public String getFullName() {
		return FirstName + " " + MiddleInitial + " " + LastName;
	}
	
	/**
	 * Appends a comma, a space and the title, e.g. 'Ann B Lee' and 'MD' give 'Ann B Lee, MD'.
	 */
	public String getFullNameAndTitle() {
		return getFullName() + ", " + getTitle();
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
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

	/**
	 * Puts the street on the first line, then city, state and zip separated only by spaces, e.g.
	 * 'Austin TX 78701'. LocationItem's version adds a comma after the city.
	 */
	public String getFullAddress() {
		return Address + "\n" + City + " " + State + " " + Zip;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getFax() {
		return Fax;
	}

	public void setFax(String fax) {
		Fax = fax;
	}

	public String getPhotoFilename() {
		return PhotoFilename;
	}

	public void setPhotoFilename(String photoFilename) {
		PhotoFilename = photoFilename;
	}

	public String getBio() {
		return Bio;
	}

	public void setBio(String bio) {
		Bio = bio;
	}

	public int getPracticeId() {
		return PracticeId;
	}

	public void setPracticeId(int practiceId) {
		PracticeId = practiceId;
	}

	public String getPracticeName() {
		return PracticeName;
	}

	public void setPracticeName(String practiceName) {
		PracticeName = practiceName;
	}

	public ArrayList<Specialty> getSpecialties() {
		return Specialties;
	}

	public void setSpecialties(ArrayList<Specialty> specialties) {
		Specialties = specialties;
	}

	public String getSpecialtyName() {
		return Specialty;
	}

	public int getLocationId() {
		return LocationId;
	}

	public void setLocationId(int locationId) {
		LocationId = locationId;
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
	
	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public String getLocationName() {
		return LocationName;
	}

	public void setLocation(String location) {
		LocationName = location;
	}
	
	/**
	 * Builds a throwaway Location from this doctor's coordinates, and a null coordinate leaves
	 * that axis at its initial value. distanceTo gives meters; dividing by 1000 gives kilometers
	 * and multiplying by 0.621371 gives miles, so 16093 m becomes 16.093 km and then about 10.0
	 * mi. With a null currentLocation nothing is recomputed, and the last cached Distance,
	 * possibly null, is returned.
	 */
	public Double getDistance(Location currentLocation){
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
	
	/**
	 * Returns 'N/A' when there is no location. Otherwise it refreshes Distance through getDistance
	 * and formats it to one decimal, e.g. 10.04 becomes '10.0 mi.'. String.format uses the default
	 * locale, so the decimal separator may be a comma.
	 */
	public String getDistanceString(Location currentLocation) {

		String retVal = "N/A";

		if (currentLocation != null) {
			getDistance(currentLocation);
			retVal = String.format("%.1f", Distance) + " mi.";
		}
		
		return retVal;
	}
	
	public String getDoctorAppointmentLink() {
		return DoctorAppointmentLink;
	}

	public void setDoctorAppointmentLink(String doctorAppointmentLink) {
		DoctorAppointmentLink = doctorAppointmentLink;
	}
	
	public String getLocationAppointmentLink() {
		return LocationAppointmentLink;
	}

	public void setLocationAppointmentLink(String locationAppointmentLink) {
		LocationAppointmentLink = locationAppointmentLink;
	}
	
}
