/*
 * Pairs a level and text with the id, sequence, telemedicine value and text of a question carried
 * alongside them. Access is through plain getters and setters, with no validation.
 */
package org.valdelio.cmar_android.src.objects;

public class Dispositions {

	private int Level;
	private String Text;
	private int qId;
	private int qSequence;
	private String qTelemedicine;
	private String qText;

	public Dispositions() {

	}
	
	/**
	 * The arguments map in order to Level, Text, qId, qSequence, qTelemedicine and qText. The
	 * no-argument constructor leaves the ints at 0 and the strings null.
	 */
	public Dispositions(int level, String text, int id, int sequence, String telemedicine, String qtext) {

		Level = level;
		Text = text;
		qId = id;
		qSequence = sequence;
		qTelemedicine = telemedicine;
		qText = qtext;

	}

	public int getLevel() {
		return Level;
	}

	public void setLevel(int level) {
		Level = level;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public int getqId() {
		return qId;
	}

	public void setqId(int qId) {
		this.qId = qId;
	}

	public int getqSequence() {
		return qSequence;
	}

	public void setqSequence(int qSequence) {
		this.qSequence = qSequence;
	}

	public String getqTelemedicine() {
		return qTelemedicine;
	}

	public void setqTelemedicine(String qTelemedicine) {
		this.qTelemedicine = qTelemedicine;
	}

	public String getqText() {
		return qText;
	}

	public void setqText(String qText) {
		this.qText = qText;
	}

	
}
