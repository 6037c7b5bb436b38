/*
 * Describes one navigation menu entry: its id, ministry, menu key and id, sort order, icon URL,
 * title and value. It is built from arguments or from the current row of a database Cursor, and
 * there is no no-argument constructor. NavigationOnItemClickListener forwards items of exactly
 * this class to the Router when they are tapped.
 */
package org.valdelio.cmar_android.src.objects;

import android.database.Cursor;

public class NavigationMenuItem {
	
	private String IconUrl;
	private int Id;
	private int MenuId;
	private String MenuKey;
	private int Ministry_Id;
	private int SortOrder;
	private String Title;
	private String Value;
	
	public NavigationMenuItem(int id, int Ministry_Id, String menukey, int menuid, int sortorder, String iconurl, String title, String value) {
		
		
		IconUrl = iconurl;
		Id = id;
		MenuId = menuid;
		MenuKey = menukey;
		// 'this.' is required here because the parameter has the same name as the field.
		this.Ministry_Id = Ministry_Id;
		SortOrder = sortorder;
		Title = title;
		Value = value;
			}
	
	//Handles results sent via a cursor from the database
			public NavigationMenuItem(Cursor cursor) {
				// The cursor must already be on a row. The query must supply the columns '_id',
				// 'ministryid', 'menukey', 'menuid', 'sortorder', 'iconurl', 'title' and 'value'.
				Id = cursor.getInt(cursor.getColumnIndex("_id"));
				Ministry_Id = cursor.getInt(cursor.getColumnIndex("ministryid"));
				MenuKey = cursor.getString(cursor.getColumnIndex("menukey"));
				MenuId = cursor.getInt(cursor.getColumnIndex("menuid"));
				SortOrder = cursor.getInt(cursor.getColumnIndex("sortorder"));
				IconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
				Title = cursor.getString(cursor.getColumnIndex("title"));
				Value = cursor.getString(cursor.getColumnIndex("value"));
			}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getMenuId() {
		return MenuId;
	}

	public void setMenuId(int menuId) {
		MenuId = menuId;
	}

	public String getMenuKey() {
		return MenuKey;
	}

	public void setMenuKey(String menuKey) {
		MenuKey = menuKey;
	}

	public int getMinistry_Id() {
		return Ministry_Id;
	}

	public void setMinistry_Id(int ministry_Id) {
		Ministry_Id = ministry_Id;
	}

	public int getSortOrder() {
		return SortOrder;
	}

	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}
	
}
