/*
 * Holds one parent advice entry's id, title and category. They are set once in the constructor and
 * only read after that.
 */
package org.valdelio.cmar_android.src.objects;

/**
 * A row of the parent advice list.
 */
public class SCParentAdvice {

	private int Id;
	private String Title;
	private String Category;

	public SCParentAdvice(int id, String title, String category) {
		Id = id;
		Title = title;
		Category = category;
	}

	public int getId() {
		return Id;
	}

	public String getTitle() {
		return Title;
	}

	public String getCategory() {
		return Category;
	}
}
