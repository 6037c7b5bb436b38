/*
 * Creates and versions the SQLite file that backs the content provider. onCreate runs nine CREATE
 * TABLE statements assembled from the names in SCDatabaseSchema. onUpgrade drops those nine tables
 * and calls onCreate again, so raising the version discards every stored row and leaves the tables
 * empty. SQLiteOpenHelper runs these methods only when the provider first asks for a writable
 * database, comparing the file's stored version with SC_DATABASE_VERSION.
 */
package org.valdelio.cmar_android.src.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.valdelio.cmar_android.src.data.SCDatabaseSchema.AltSearchValuesTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.DosageTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.FirstAidTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.ImageTopicTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.IndexTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.MoreInfoTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.ParentAdviceTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.SpecialTopicTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.TopicTable;

/**
 *  SQLiteOpenHelper implementation for SC
 * 
 */
public class SCDatabaseUtil extends SQLiteOpenHelper
{
    private Context mContext;
    
    // Database versioning
    public static final String SC_DATABASE_NAME = "symptomchecker.db";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes and recreates every
     * table; because onCreate runs only for a new file, a change to any statement below reaches
     * installed databases only through a raised version.
     */
    private static final int SC_DATABASE_VERSION = 31;

    // Database operations
    private final String SQL_CREATE_INDEX_TABLE = 
			"CREATE TABLE " + IndexTable.TABLE_NAME + "(" + 
    			IndexTable._ID + " integer primary key autoincrement," + 
    			IndexTable.COLUMN_INTERNAL_ID + " integer," +
			    IndexTable.COLUMN_TITLE + " varchar(100)," + 
			    IndexTable.COLUMN_SPECIAL_TOPIC + " boolean," +
			    IndexTable.COLUMN_PEDIATRIC + " boolean," +
			    IndexTable.COLUMN_GENDER + " varchar(1)," + 
			    IndexTable.COLUMN_BODYAREAS + " nvarchar," +
			    IndexTable.COLUMN_KEYWORDS + " nvarchar" +
			    ")";
	
    /**
     * Unlike the index table's autoincrement key, integer primary key here makes _id an alias of
     * the rowid, so an id given in the inserted values is kept and the provider's replace
     * overwrites the row holding that id.
     */
    private final String SQL_CREATE_TOPIC_TABLE = 
			"CREATE TABLE " + TopicTable.TABLE_NAME + "(" +
				TopicTable._ID + " integer primary key," + 
				TopicTable.COLUMN_TITLE + " varchar(100)," + 
				TopicTable.COLUMN_DEFINITION + " nvarchar," + 
				TopicTable.COLUMN_ALTERNATE_TOPICS + " nvarchar," + 
				TopicTable.COLUMN_IMAGES + " nvarchar," +
				TopicTable.COLUMN_DISPOSITIONS + " nvarchar," +
				TopicTable.COLUMN_ADVICE + " nvarchar," +
				TopicTable.COLUMN_BACKGROUND + " nvarchar" +
				")";
	
    /**
     * The tables have no foreign keys between them, so the order in which onCreate creates them
     * does not matter.
     */
    private final String SQL_CREATE_ALTVALUES_TABLE = 
            "CREATE TABLE " + AltSearchValuesTable.TABLE_NAME + "(" +
                AltSearchValuesTable.COLUMN_ID + " integer primary key," + 
                AltSearchValuesTable.COLUMN_KEY + " nvarchar," + 
                AltSearchValuesTable.COLUMN_VALUE + " nvarchar" + 
                ")";

    private final String SQL_CREATE_SPECIAL_TOPIC_TABLE = 
			"CREATE TABLE " + SpecialTopicTable.TABLE_NAME + "(" +
				SpecialTopicTable._ID + " integer primary key," + 
				SpecialTopicTable.COLUMN_TITLE + " varchar(100)," +
				SpecialTopicTable.COLUMN_TEXT + " nvarchar," + 
				SpecialTopicTable.COLUMN_AUTHOR + " varchar(100)," + 
				SpecialTopicTable.COLUMN_COPYRIGHT + " varchar(255)" + 
				")";

    private final String SQL_CREATE_IMAGE_TOPIC_TABLE = 
			"CREATE TABLE " + ImageTopicTable.TABLE_NAME + "(" +
				ImageTopicTable._ID + " integer primary key," + 
				ImageTopicTable.COLUMN_THUMBNAIL + " varchar(255)," + 
				ImageTopicTable.COLUMN_IMAGE + " varchar(255)," + 
				ImageTopicTable.COLUMN_TITLE + " varchar(100)," + 
				ImageTopicTable.COLUMN_TEXT + " nvarchar," + 
				ImageTopicTable.COLUMN_SOURCE + " varchar(100)," + 
				ImageTopicTable.COLUMN_COPYRIGHT + " varchar(255)" + 
				")";
    
    /**
     * SQLite does not enforce lengths such as varchar(100); these declarations give text affinity,
     * and boolean gets numeric affinity, so true and false are kept as 1 and 0, matching the
     * provider's sort on lifethreatening.
     */
    private final String SQL_CREATE_FIRST_AID_TABLE = 
			"CREATE TABLE " + FirstAidTable.TABLE_NAME + "(" +
				FirstAidTable._ID + " integer primary key," + 
				FirstAidTable.COLUMN_TITLE + " varchar(100)," + 
				FirstAidTable.COLUMN_THUMBNAIL + " varchar(255)," + 
				FirstAidTable.COLUMN_LIFE_THREATENING + " boolean," + 
				FirstAidTable.COLUMN_KEYWORDS + " nvarchar" + 
				")";
	
    private final String SQL_CREATE_DOSAGE_TABLE = 
			"CREATE TABLE " + DosageTable.TABLE_NAME + "(" +
				DosageTable._ID + " integer primary key," + 
				DosageTable.COLUMN_PEDIATRIC + " boolean," + 
				DosageTable.COLUMN_INDEX_TITLE + " varchar(100)," + 
				DosageTable.COLUMN_TITLE + " varchar(100)," + 
				DosageTable.COLUMN_TEXT + " nvarchar," + 
				DosageTable.COLUMN_AUTHOR + " varchar(100)," +
				DosageTable.COLUMN_COPYRIGHT + " varchar(255)" +
				")";
	
    private final String SQL_CREATE_MORE_INFO_TABLE =
			"CREATE TABLE " + MoreInfoTable.TABLE_NAME + "(" +
				MoreInfoTable._ID + " integer primary key," + 
				MoreInfoTable.COLUMN_TITLE + " varchar(100)" + 
				")";

    private final String SQL_CREATE_PARENT_ADVICE_TABLE =
            "CREATE TABLE " + ParentAdviceTable.TABLE_NAME + "(" +
                    ParentAdviceTable._ID + " integer primary key," + 
                    ParentAdviceTable.COLUMN_CATEGORY + " varchar(100)," + 
                    ParentAdviceTable.COLUMN_SYSTEM + " varchar(100)," + 
                    ParentAdviceTable.COLUMN_TITLE + " varchar(100)," + 
                    ParentAdviceTable.COLUMN_TEXT + " nvarchar," + 
                    ParentAdviceTable.COLUMN_COPYRIGHT + " varchar(255)," + 
                    ParentAdviceTable.COLUMN_KEYWORDS + " nvarchar" + 
                    ")";
	
    /**
     * Passes the file name and version to SQLiteOpenHelper; no file is opened until
     * getWritableDatabase is called.
     */
    public SCDatabaseUtil(Context context)
    {
        super(context, SC_DATABASE_NAME, null, SC_DATABASE_VERSION);
        
        this.mContext = context;
    }
    
    /**
     * Runs for a new database file and again from onUpgrade after the drops; each statement fails
     * if its table already exists, which the drops prevent.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
    	db.execSQL(SQL_CREATE_INDEX_TABLE);
        db.execSQL(SQL_CREATE_TOPIC_TABLE);
        db.execSQL(SQL_CREATE_SPECIAL_TOPIC_TABLE);
        db.execSQL(SQL_CREATE_IMAGE_TOPIC_TABLE);
        db.execSQL(SQL_CREATE_FIRST_AID_TABLE);
        db.execSQL(SQL_CREATE_DOSAGE_TABLE);
        db.execSQL(SQL_CREATE_MORE_INFO_TABLE);
        db.execSQL(SQL_CREATE_PARENT_ADVICE_TABLE);
        db.execSQL(SQL_CREATE_ALTVALUES_TABLE);
    }

    /**
     * Both version numbers are ignored: an upgrade from any older version drops and rebuilds all
     * nine tables, losing their rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    	// IF EXISTS lets each drop succeed even when that table is absent from the older file.
    	db.execSQL("DROP TABLE IF EXISTS " + IndexTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + TopicTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + SpecialTopicTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + ImageTopicTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + FirstAidTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DosageTable.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + MoreInfoTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ParentAdviceTable.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + AltSearchValuesTable.TABLE_NAME);
        
    	// Rebuilds exactly the schema a fresh install gets.
    	onCreate(db);
    }
    
}
