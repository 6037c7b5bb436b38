/*
 * Holds one social entry tied to a ministry (id, title, icon URL, value and sort order). It is
 * built either from explicit values or from the current row of a database cursor, and exposes a
 * plain getter and setter for each field.
 */
package org.valdelio.cmar_android.src.objects;

import android.database.Cursor;

public class SocialItem
{
  private int Id;
  private int Ministry_Id;
  private String Title;
  private int SortOrder;
  private String IconUrl;
  private String Value;

  /**
   * The parameter order differs from the field order: iconurl comes before title, and sortorder
   * comes last.
   */
  public SocialItem(int id, int ministry_id, String iconurl, String title, String value, int sortorder)
  {
    IconUrl = iconurl;
    Id = id;
    Ministry_Id = ministry_id;
    SortOrder = sortorder;
    Title = title;
    Value = value;
  }

  /**
   * Reads only the row the cursor is already positioned on, so the caller must move it first. The
   * columns _id, ministryid, title, sortorder, iconurl and value must be present, since
   * getColumnIndex gives -1 for a missing one.
   */
  public SocialItem(Cursor cursor)
  {
    Id = cursor.getInt(cursor.getColumnIndex("_id"));
    Ministry_Id = cursor.getInt(cursor.getColumnIndex("ministryid"));
    Title = cursor.getString(cursor.getColumnIndex("title"));
    SortOrder = cursor.getInt(cursor.getColumnIndex("sortorder"));
    IconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
    Value = cursor.getString(cursor.getColumnIndex("value"));
  }

  public String getIconUrl()
  {
    return IconUrl;
  }

  public void setIconUrl(String iconUrl)
  {
    IconUrl = iconUrl;
  }

  public int getId() {
    return Id;
  }

  public void setId(int id) {
    Id = id;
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
