/*
 * Holds one question's id, sequence position, telemedicine value and text. All four are set
 * together by the only constructor and can be changed through setters.
 */
package org.valdelio.cmar_android.src.objects;

public class Questions {

	private int Id;
	private int Sequence;
	private String Telemedicine;
	private String Text;
	
	/**
	 * Takes the same four values that Dispositions carries in its q-prefixed fields, in the same
	 * order.
	 */
	public Questions(int id, int sequence, String telemedicine, String text) {

		Id = id;
		Sequence = sequence;
		Telemedicine = telemedicine;
		Text = text;

	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getSequence() {
		return Sequence;
	}

	public void setSequence(int sequence) {
		Sequence = sequence;
	}

	public String getTelemedicine() {
		return Telemedicine;
	}

	public void setTelemedicine(String telemedicine) {
		Telemedicine = telemedicine;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	

}
