/*
 * Declares, for each SQLite table, its name, its column names and the integer codes the URI
 * matcher returns for its list and item URIs. Codes step by hundreds per table, with the list code
 * ending in 00 and the item code in 01. SCDatabaseUtil assembles its CREATE TABLE statements from
 * these names and SCContentProvider picks tables and columns through them, so changing a value
 * here changes both the stored schema and every query.
 */
package org.valdelio.cmar_android.src.data;

import android.provider.BaseColumns;

/**
 * Database table representations
 * 
 */
public class SCDatabaseSchema
{
    /**
     * Rows behind the adult and pediatric index URIs; the provider splits them on the pediatric
     * column and lists them by title.
     */
    public static abstract class IndexTable implements BaseColumns
    {
        public static final String TABLE_NAME = "IndexTable";
        
        /**
         * Every table's COLUMN_ID is BaseColumns._ID, the literal "_id"; the provider's more-info
         * sort expression writes _id directly and depends on this.
         */
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_INTERNAL_ID = "internal_id";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_SPECIAL_TOPIC = "specialtopic";
        /**
         * Holds 1 or 0; the adult list filters on 0 and the pediatric list on 1.
         */
        public static final String COLUMN_PEDIATRIC = "pediatric";
        public static final String COLUMN_GENDER = "gender";
        public static final String COLUMN_BODYAREAS = "bodyareas";
        public static final String COLUMN_KEYWORDS = "keywords";

        /**
         * Every code lands in a single switch in the provider, so codes must be unique across all
         * tables; Java rejects duplicate case constants at compile time.
         */
        public static final int INDEX_ADULT = 100;
        public static final int INDEX_ADULT_ITEM = 101;
        public static final int INDEX_PEDATRIC = 102;
        public static final int INDEX_PEDATRIC_ITEM = 103;
    }
    
    /**
     * Topic rows are read whole by the provider, with no forced projection or order.
     */
    public static abstract class TopicTable implements BaseColumns
    {
        public static final String TABLE_NAME = "TopicTable";
        
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_DEFINITION = "definition";
        public static final String COLUMN_ALTERNATE_TOPICS = "alternatetopics";
        public static final String COLUMN_IMAGES = "images";
        public static final String COLUMN_DISPOSITIONS = "dispositions";
        public static final String COLUMN_ADVICE = "advice";
        public static final String COLUMN_BACKGROUND = "background";
        
        public static final int TOPIC = 200;
        public static final int TOPIC_ITEM = 201;
    }
    
    /**
     * Read by list or by id with the caller's projection and order.
     */
    public static abstract class SpecialTopicTable implements BaseColumns
    {
        public static final String TABLE_NAME = "SpecialTopicTable";
        
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_TEXT = "text";
        public static final String COLUMN_AUTHOR = "author";
        public static final String COLUMN_COPYRIGHT = "copyright";
        
        public static final int SPECIAL_TOPIC = 300;
        public static final int SPECIAL_TOPIC_ITEM = 301;
    }
    
    public static abstract class ImageTopicTable implements BaseColumns
    {
        public static final String TABLE_NAME = "ImageTopicTable";
        
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_THUMBNAIL = "thumbnail";
        public static final String COLUMN_IMAGE = "image";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_TEXT = "text";
        public static final String COLUMN_SOURCE = "source";
        public static final String COLUMN_COPYRIGHT = "copyright";
        
        public static final int IMAGE_TOPIC = 400;
        public static final int IMAGE_TOPIC_ITEM = 401;
    }

    
    public static abstract class FirstAidTable implements BaseColumns
    {
        public static final String TABLE_NAME = "FirstAidTable";
        
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_THUMBNAIL = "thumbnail";
        /**
         * The first aid list sorts on this descending, so entries stored as 1 come before those
         * stored as 0.
         */
        public static final String COLUMN_LIFE_THREATENING = "lifethreatening";
        public static final String COLUMN_KEYWORDS = "keywords";

        
        public static final int FIRST_AID_INDEX = 500;
        public static final int FIRST_AID_INDEX_ITEM = 501;
    }

    
    /**
     * The list URI returns only id and index title; the item URI returns every column except
     * pediatric.
     */
    public static abstract class DosageTable implements BaseColumns
    {
        public static final String TABLE_NAME = "DosageTable";
        
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_PEDIATRIC = "pediatric";
        public static final String COLUMN_TITLE = "title";
        /**
         * Sort key and only text column of the dosage list; title is returned just for a single
         * item.
         */
        public static final String COLUMN_INDEX_TITLE = "indextitle";
        public static final String COLUMN_TEXT = "text";
        public static final String COLUMN_AUTHOR = "author";
        public static final String COLUMN_COPYRIGHT = "copyright";
        
        public static final int DOSAGE = 600;
        public static final int DOSAGE_ITEM = 601;
    }
    
    /**
     * Only an id and a title; the provider lists these rows in a fixed id order and hides one id.
     */
    public static abstract class MoreInfoTable implements BaseColumns
    {
        public static final String TABLE_NAME = "MoreInfoTable";
        
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_TITLE = "title";
        
        public static final int MORE_INFO = 700;
        public static final int MORE_INFO_ITEM = 701;
    }

    public static abstract class ParentAdviceTable implements BaseColumns
    {
        public static final String TABLE_NAME = "ParentAdviceTable";

      public static final String COLUMN_ID = BaseColumns._ID;
      /**
       * Returned with id and title in the parent advice list, which is ordered by title unless the
       * caller says otherwise.
       */
      public static final String COLUMN_CATEGORY = "category";
      public static final String COLUMN_SYSTEM = "system";
      public static final String COLUMN_TITLE = "title";
      public static final String COLUMN_TEXT = "text";
      public static final String COLUMN_COPYRIGHT = "copyright";
      public static final String COLUMN_KEYWORDS = "keywords";

      public static final int PARENT_ADVICE = 800;
        public static final int PARENT_ADVICE_ITEM = 801;
    }

    /**
     * Key and value pairs; the provider's list case returns only the value column.
     */
    public static abstract class AltSearchValuesTable implements BaseColumns
    {
        public static final String TABLE_NAME = "AltSearchValues";
        public static final String COLUMN_ID = BaseColumns._ID;
        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_VALUE = "value";
        public static final int ALTSEARCHVALUES = 900;
        public static final int ALTSEARCHVALUES_ITEM = 901;
    }

}
