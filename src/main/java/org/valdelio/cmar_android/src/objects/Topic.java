/*
 * Builds a display-ready topic from a database cursor by moving to its first row and parsing
 * several JSON-encoded columns. The definition column supplies a header and a detail string, and
 * the detail is rewritten into an HTML bullet list. The alternatetopics, images and advice columns
 * yield MoreInfo entries, SCImage entries and the advice text. Parsing stops at the first
 * JSONException, which is only printed, so every later field keeps its default. Id and
 * Dispositions are never filled here and change only through their setters.
 */
package org.valdelio.cmar_android.src.objects;

import android.database.Cursor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topic
{
  private int Id;
  private String Title;
  private String DefinitionHeader;
  private String DefinitionDetail;
  private String AdviceText;
  private String Background;
  /**
   * Starting the lists out empty means the getters return a usable list even when parsing stops
   * before these are filled.
   */
  private ArrayList<MoreInfo> AlternateTopics = new ArrayList<MoreInfo>();
  private ArrayList<SCImage> Images = new ArrayList<SCImage>();
  private ArrayList<Dispositions> Dispositions = new ArrayList<Dispositions>();

  /**
   * Title is read before the try block, so it is set even when JSON parsing fails. Inside the try,
   * Background and AdviceText come last, so any earlier parse error leaves both null.
   */
  public Topic(Cursor data)
  {
    data.moveToFirst();
    JSONObject definitionObject = new JSONObject();
    JSONArray altTopicArray = new JSONArray();
    JSONArray imageArray = new JSONArray();
    JSONObject adviceObject = new JSONObject();
    JSONArray dispArray = new JSONArray();

    Title = data.getString(data.getColumnIndex("title"));
    try
    {
      JSONObject jsonObject = new JSONObject(data.getString(data.getColumnIndex("definition")));
      DefinitionHeader = jsonObject.getString("header");
      DefinitionDetail = definitionDetailHtmlify(jsonObject.getString("detail"));


      jsonObject = new JSONObject(data.getString(data.getColumnIndex("alternatetopics")));
      // The alternatetopics column is an object that wraps its array under the key alternatetopic,
      // whereas images is stored as a bare array.
      altTopicArray = jsonObject.getJSONArray("alternatetopic");

      for(int i =0;i<altTopicArray.length();i++)
      {
        jsonObject = altTopicArray.getJSONObject(i);
        AlternateTopics.add(new MoreInfo(jsonObject.getInt("id"), jsonObject.getString("title")));
      }


      imageArray = new JSONArray(data.getString(data.getColumnIndex("images")));
      for(int i=0;i<imageArray.length();i++)
      {
        jsonObject = imageArray.getJSONObject(i);
        // Each image object needs the keys id, thumbref, top4 and title. One missing key aborts
        // the remaining images and every field parsed after them.
        Images.add(new SCImage(jsonObject.getInt("id"), jsonObject.getString("thumbref"), jsonObject.getBoolean("top4"), jsonObject.getString("title")));
      }


      adviceObject = new JSONObject(data.getString(data.getColumnIndex("advice")));
      Background = data.getString(data.getColumnIndex("background"));
      AdviceText = adviceObject.getString("text");

    } catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Rewrites an array-shaped string into an HTML list by plain text substitution. For example,
   * ["a","b"] becomes <html><body><ul><li>a</li><li>b</li></ul></body></html>. A separator written
   * with a space, as in ", ", is left unchanged.
   */
  private String definitionDetailHtmlify(String defText)
  {
    String retVal = defText;
    retVal = retVal.replace("[\"", "<html><body><ul><li>");
    retVal = retVal.replace("\",\"", "</li><li>");
    retVal = retVal.replace("\"]", "</li></ul></body></html>");
    return retVal;
  }

  public int getId()
  {
    return Id;
  }

  public void setId(int id)
  {
    Id = id;
  }

  public String getTitle()
  {
    return Title;
  }

  public void setTitle(String title)
  {
    Title = title;
  }

  public String getDefinitionHeader()
  {
    return DefinitionHeader;
  }

  public void setDefinitionHeader(String definitionHeader)
  {
    DefinitionHeader = definitionHeader;
  }

  public String getDefinitionDetail()
  {
    return DefinitionDetail;
  }

  public void setDefinitionDetail(String definitionDetail)
  {
    DefinitionDetail = definitionDetail;
  }

  public ArrayList<MoreInfo> getAlternateTopics()
  {
    return AlternateTopics;
  }

  public void setAlternateTopics(ArrayList<MoreInfo> alternateTopics)
  {
    AlternateTopics = alternateTopics;
  }

  public ArrayList<SCImage> getImages()
  {
    return Images;
  }

  public void setImages(ArrayList<SCImage> images)
  {
    Images = images;
  }

  public ArrayList<org.valdelio.cmar_android.src.objects.Dispositions> getDispositions()
  {
    return Dispositions;
  }

  public void setDispositions(ArrayList<org.valdelio.cmar_android.src.objects.Dispositions> dispositions)
  {
    Dispositions = dispositions;
  }

  public String getAdviceText()
  {
    return AdviceText;
  }

  public void setAdviceText(String adviceText)
  {
    AdviceText = adviceText;
  }

  public String getBackground()
  {
    return Background;
  }

  public void setBackground(String background)
  {
    Background = background;
  }
}
