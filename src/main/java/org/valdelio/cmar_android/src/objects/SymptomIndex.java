/*
 * Represents one symptom index record, loaded from a database row or from explicit values. Body
 * areas arrive as a JSON array string and are parsed into a list of strings. Both populating
 * constructors route that string through the same parser, which yields null for a blank string or
 * for malformed JSON. currentBodyArea is filled by neither constructor and changes only through
 * its setter. clone relies on Object.clone, so the copy shares the same BodyAreas list with the
 * original.
 */
package org.valdelio.cmar_android.src.objects;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SymptomIndex implements Cloneable
{
  private static final String TAG = SymptomIndex.class.getSimpleName();

  private int Id;
  private int Internal_Id;
  private String Title;
  private int Specialtopic;
  private int Pediatric;
  private String Gender;
  private List<String> BodyAreas;
  private String Keywords;

  private String currentBodyArea;

  /**
   * Every int field stays 0 and every object field stays null until a setter is called.
   */
  public SymptomIndex()
  {
    // NOTE: null CTOR
  }

  public SymptomIndex(int id, int internal_id, String title, int specialtopic, int pediatric, String gender, String bodyareas, String keywords)
  {
    Id = id;
    Internal_Id = internal_id;
    Title = title;
    Specialtopic = specialtopic;
    Pediatric = pediatric;
    Gender = gender;
    BodyAreas = convertStringJsonArrayToStringList(bodyareas);
    Keywords = keywords;
  }

  /**
   * Reads the cursor's current row. The bodyareas column goes through the same JSON parser as in
   * the value constructor.
   */
  public SymptomIndex(Cursor cursor)
  {
    Id = cursor.getInt(cursor.getColumnIndex("_id"));
    Internal_Id = cursor.getInt(cursor.getColumnIndex("internal_id"));
    Title = cursor.getString(cursor.getColumnIndex("title"));
    Specialtopic = cursor.getInt(cursor.getColumnIndex("specialtopic"));
    Pediatric = cursor.getInt(cursor.getColumnIndex("pediatric"));
    Gender = cursor.getString(cursor.getColumnIndex("gender"));
    String bodyareas = cursor.getString(cursor.getColumnIndex("bodyareas"));
    BodyAreas = convertStringJsonArrayToStringList(bodyareas);
    Keywords = cursor.getString(cursor.getColumnIndex("keywords"));
  }

  /**
   * Returns null both for a blank string and for a parse failure, so callers cannot tell the two
   * apart. For example, "[\"head\",\"chest\"]" gives the two-element list [head, chest], "[]"
   * gives an empty list, and "   " gives null.
   */
  @Nullable
  private List<String> convertStringJsonArrayToStringList(@NonNull String bodyareas)
  {
    List<String> stringList = null;

    if (!bodyareas.trim().isEmpty())
    {
      stringList = new ArrayList<>();
      try
      {
        JSONArray jsonArray = new JSONArray(bodyareas);
        for (int i = 0; i < jsonArray.length(); i++)
        {
          stringList.add(jsonArray.getString(i));
        }
      } catch (JSONException e)
      {
        Log.e(TAG, "Exception serialize to jsonArray", e);
        // Discards any entries added before the failure, so a partly parsed list is never
        // returned.
        stringList = null;
      }
    }

    return stringList;
  }

  @Override
  public SymptomIndex clone()
  {
    SymptomIndex si;
    try
    {
      si = (SymptomIndex) super.clone();
    } catch (CloneNotSupportedException e)
    {
      Log.e(TAG, "Exception Clone object", e);
      // Falls back to returning this same object, so changes made through the result would also
      // change the original.
      si = this;
    }
    return si;
  }

  public int getId()
  {
    return Id;
  }

  public void setId(int id)
  {
    Id = id;
  }

  public int getInternal_Id()
  {
    return Internal_Id;
  }

  public void setInternal_Id(int internal_Id)
  {
    Internal_Id = internal_Id;
  }

  public String getTitle()
  {
    return Title;
  }

  public void setTitle(String title)
  {
    Title = title;
  }

  public int getSpecialtopic()
  {
    return Specialtopic;
  }

  public void setSpecialtopic(int specialtopic)
  {
    Specialtopic = specialtopic;
  }

  public int getPediatric()
  {
    return Pediatric;
  }

  public void setPediatric(int pediatric)
  {
    Pediatric = pediatric;
  }

  public String getGender()
  {
    return Gender;
  }

  public void setGender(String gender)
  {
    Gender = gender;
  }

  public List<String> getBodyAreas()
  {
    return BodyAreas;
  }

  public void setBodyAreas(List<String> bodyAreas)
  {
    BodyAreas = bodyAreas;
  }

  public String getCurrentBodyArea()
  {
    return currentBodyArea;
  }

  public void setCurrentBodyArea(String currentBodyArea)
  {
    this.currentBodyArea = currentBodyArea;
  }

  public String getKeywords()
  {
    return Keywords;
  }

  public void setKeywords(String keywords)
  {
    Keywords = keywords;
  }
}
