/*
 * Serves the app's medical-content SQLite tables through Android's content-provider interface.
 * Every operation first asks the shared matcher from SCContract to turn a URI into one of the
 * integer codes declared in SCDatabaseSchema. It then switches on that code to pick the table, an
 * extra filter, a forced projection or a sort order. The database is opened lazily by openDatabase
 * on the first data call and kept for the provider's lifetime. Writes notify observers of the
 * written URI, and query registers each cursor on its URI so those notifications reach it;
 * bulkInsert sets a flag that turns per-row notifications into one per batch.
 */
package org.valdelio.cmar_android.src.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import org.valdelio.cmar_android.src.data.SCDatabaseSchema.AltSearchValuesTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.DosageTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.MoreInfoTable;
import org.valdelio.cmar_android.src.data.SCDatabaseSchema.ParentAdviceTable;

/**
 * Implements a Content Provider, adhering to the content contract defined in
 * SCContract.java<br>
 * Built as a single class.
 * 
 */
public class SCContentProvider extends ContentProvider
{
	/**
	 * Null until openDatabase first runs; after that every query, insert, delete and update reuses
	 * this one handle.
	 */
	private SQLiteDatabase db;
	/**
	 * Built in onCreate; it creates or upgrades the schema when openDatabase first asks it for a
	 * writable database.
	 */
	private SCDatabaseUtil databaseUtil;

	/**
	 * The same static matcher instance SCContract builds, so the codes it returns are exactly the
	 * constants the switch statements below compare against.
	 */
	private static UriMatcher uriMatcher = SCContract.getUriMatcher();

	/**
	 * True only while bulkInsert is running; insert reads it to skip its own notification, so a
	 * batch of N rows raises one change notification instead of N.
	 */
	private boolean isBulkInsert = false;

	/**
	 * Only builds the helper and reports success; no file is opened here, so schema creation or
	 * upgrade waits until the first data call reaches openDatabase.
	 */
	@Override
	public boolean onCreate()
	{
		databaseUtil = new SCDatabaseUtil(getContext());
		return true;
	}

	/**
	 * Builds one SQLiteQueryBuilder per call and configures it from the matched code. List cases
	 * either keep the caller's sort order or replace it with a fixed one, and several cases
	 * replace the caller's projection entirely, so columns requested there are ignored.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		openDatabase();

		switch (uriMatcher.match(uri))
		{
			case SCDatabaseSchema.IndexTable.INDEX_ADULT:
				sqlBuilder.setTables(SCDatabaseSchema.IndexTable.TABLE_NAME);
				// The pediatric column is declared boolean and holds 1 or 0, so 0 here selects
				// adult entries and 1 in the next case pediatric ones; the builder ANDs this with
				// any caller selection.
				sqlBuilder.appendWhere(SCDatabaseSchema.IndexTable.COLUMN_PEDIATRIC + " = 0");
				// A caller's order wins; only a null order falls back to alphabetical by title.
				if (sortOrder == null)
					sortOrder = SCDatabaseSchema.IndexTable.COLUMN_TITLE + " ASC";
				break;
			
			case SCDatabaseSchema.IndexTable.INDEX_PEDATRIC:
				sqlBuilder.setTables(SCDatabaseSchema.IndexTable.TABLE_NAME);
				sqlBuilder.appendWhere(SCDatabaseSchema.IndexTable.COLUMN_PEDIATRIC + " = 1");
				if (sortOrder == null)
					sortOrder = SCDatabaseSchema.IndexTable.COLUMN_TITLE + " ASC";
				break;
			
			// Both item codes read the index table by id alone, with no pediatric filter. The id
			// is bound as a parameter appended after the caller's own arguments: selection "title
			// = ?" with args ["Fever"] on .../adult/12 becomes "(title = ?) AND (_id = ?)" with
			// ["Fever", "12"].
			case SCDatabaseSchema.IndexTable.INDEX_ADULT_ITEM:
			case SCDatabaseSchema.IndexTable.INDEX_PEDATRIC_ITEM:
				sqlBuilder.setTables(SCDatabaseSchema.IndexTable.TABLE_NAME);
				selection = DatabaseUtils.concatenateWhere(selection, SCDatabaseSchema.IndexTable.COLUMN_ID + " = ?");
				selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
				break;
			
			case SCDatabaseSchema.TopicTable.TOPIC:
				sqlBuilder.setTables(SCDatabaseSchema.TopicTable.TABLE_NAME);
				break;
			
			case SCDatabaseSchema.TopicTable.TOPIC_ITEM:
				sqlBuilder.setTables(SCDatabaseSchema.TopicTable.TABLE_NAME);
				// The matcher's # pattern accepts only a digit segment, so the last path segment
				// written into this WHERE text is a number.
				sqlBuilder.appendWhere(SCDatabaseSchema.TopicTable.COLUMN_ID + "=" + uri.getLastPathSegment());
				break;
			
			case SCDatabaseSchema.SpecialTopicTable.SPECIAL_TOPIC:
				sqlBuilder.setTables(SCDatabaseSchema.SpecialTopicTable.TABLE_NAME);
				break;
			
			case SCDatabaseSchema.SpecialTopicTable.SPECIAL_TOPIC_ITEM:
				sqlBuilder.setTables(SCDatabaseSchema.SpecialTopicTable.TABLE_NAME);
				sqlBuilder.appendWhere(SCDatabaseSchema.SpecialTopicTable.COLUMN_ID + "=" + uri.getLastPathSegment());
				break;
			
			case SCDatabaseSchema.ImageTopicTable.IMAGE_TOPIC:
				sqlBuilder.setTables(SCDatabaseSchema.ImageTopicTable.TABLE_NAME);
				break;
			
			case SCDatabaseSchema.ImageTopicTable.IMAGE_TOPIC_ITEM:
				sqlBuilder.setTables(SCDatabaseSchema.ImageTopicTable.TABLE_NAME);
				sqlBuilder.appendWhere(SCDatabaseSchema.ImageTopicTable.COLUMN_ID + "=" + uri.getLastPathSegment());
				break;
			
			case SCDatabaseSchema.FirstAidTable.FIRST_AID_INDEX:
				sqlBuilder.setTables(SCDatabaseSchema.FirstAidTable.TABLE_NAME);
				// Replaces any caller order: rows with lifethreatening stored as 1 come before
				// those with 0, and titles run alphabetically within each group.
				sortOrder = SCDatabaseSchema.FirstAidTable.COLUMN_LIFE_THREATENING + " DESC, " + SCDatabaseSchema.FirstAidTable.COLUMN_TITLE + " ASC";
				break;
			
			case SCDatabaseSchema.FirstAidTable.FIRST_AID_INDEX_ITEM:
				sqlBuilder.setTables(SCDatabaseSchema.FirstAidTable.TABLE_NAME);
				sqlBuilder.appendWhere(SCDatabaseSchema.FirstAidTable.COLUMN_ID + "=" + uri.getLastPathSegment());
				break;
			
			case SCDatabaseSchema.DosageTable.DOSAGE:
				sqlBuilder.setTables(SCDatabaseSchema.DosageTable.TABLE_NAME);
				// The caller's projection and order are discarded; the dosage list always returns
				// id and index title, sorted by index title.
				projection = new String[] { DosageTable.COLUMN_ID, DosageTable.COLUMN_INDEX_TITLE };
				sortOrder = SCDatabaseSchema.DosageTable.COLUMN_INDEX_TITLE + " ASC";
				break;
			
			case SCDatabaseSchema.DosageTable.DOSAGE_ITEM:
				sqlBuilder.setTables(SCDatabaseSchema.DosageTable.TABLE_NAME);
				// Single dosage items also get a fixed column set, which omits the pediatric
				// column.
				projection = new String[] { DosageTable.COLUMN_ID, DosageTable.COLUMN_INDEX_TITLE, DosageTable.COLUMN_TEXT, DosageTable.COLUMN_AUTHOR, DosageTable.COLUMN_COPYRIGHT, DosageTable.COLUMN_TITLE };
				sqlBuilder.appendWhere(SCDatabaseSchema.DosageTable.COLUMN_ID + "=" + uri.getLastPathSegment());
				break;
			
			case SCDatabaseSchema.MoreInfoTable.MORE_INFO:
				// Fixed display order for the known ids, then by title
				sqlBuilder.setTables(SCDatabaseSchema.MoreInfoTable.TABLE_NAME);
				sqlBuilder.appendWhere(MoreInfoTable.COLUMN_ID + " != 317"); // 317 is left out of the list
				// Listed ids get ranks 0 to 7, so they appear as 294, 295, 297, 308, 315, 320,
				// 319, 298 (315 ranks 4, ahead of 320 at 5). Every other id gets NULL from the
				// CASE, and SQLite places NULL before all values in ascending order, so unlisted
				// rows come first, ordered by title among themselves. The literal _id depends on
				// COLUMN_ID being BaseColumns._ID.
				sortOrder = "(CASE WHEN _id = 294 THEN 0 WHEN _id = 295 THEN 1 WHEN _id = 297 THEN 2 WHEN _id = 308 THEN 3 WHEN _id = 320 THEN 5 WHEN _id = 315 THEN 4 WHEN _id = 298 THEN 7 WHEN _id = 319 THEN 6 END), Title ASC";
				break;
			
			case SCDatabaseSchema.MoreInfoTable.MORE_INFO_ITEM:
				sqlBuilder.setTables(SCDatabaseSchema.MoreInfoTable.TABLE_NAME);
				// Same binding as the index item case: the caller's filter and the id are joined
				// with AND and the id goes last in the argument list.
				selection = DatabaseUtils.concatenateWhere(selection, MoreInfoTable.COLUMN_ID + " = ?");
				selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
				break;
			
			case SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE:
				sqlBuilder.setTables(SCDatabaseSchema.ParentAdviceTable.TABLE_NAME);
				// Projection is forced to id, title and category, while a caller-supplied order is
				// still honoured.
				projection = new String[] { ParentAdviceTable.COLUMN_ID, ParentAdviceTable.COLUMN_TITLE, ParentAdviceTable.COLUMN_CATEGORY };
				if (sortOrder == null)
					sortOrder = SCDatabaseSchema.ParentAdviceTable.COLUMN_TITLE + " ASC";
				break;
			
			case SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE_ITEM:
				sqlBuilder.setTables(SCDatabaseSchema.ParentAdviceTable.TABLE_NAME);
				sqlBuilder.appendWhere(SCDatabaseSchema.ParentAdviceTable.COLUMN_ID + "=" + uri.getLastPathSegment());
				break;
			
			case SCDatabaseSchema.AltSearchValuesTable.ALTSEARCHVALUES:
				sqlBuilder.setTables(SCDatabaseSchema.AltSearchValuesTable.TABLE_NAME);
				// Only the value column comes back, with no filter beyond the caller's selection.
				projection = new String[] { AltSearchValuesTable.COLUMN_VALUE };
				break;
		}

		// No grouping or having is used; any WHERE appended above is combined with the caller's
		// selection by AND.
		Cursor cursor = sqlBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Ties the cursor to the queried URI, so a later notifyChange on that URI from insert,
		// bulkInsert, delete or update reaches the cursor's content observers.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Maps each registered list code to a vnd.android.cursor.dir type and each item code to
	 * vnd.android.cursor.item; adult and pediatric share one pair. Any code not listed, including
	 * NO_MATCH (-1) for an unregistered URI, throws IllegalArgumentException.
	 */
	@Override
	public String getType(Uri uri)
	{
		switch (uriMatcher.match(uri))
		{
			case SCDatabaseSchema.IndexTable.INDEX_ADULT:
				return "vnd.android.cursor.dir/vnd.valdelio.index";
			
			case SCDatabaseSchema.IndexTable.INDEX_ADULT_ITEM:
				return "vnd.android.cursor.item/vnd.valdelio.index";
			
			case SCDatabaseSchema.IndexTable.INDEX_PEDATRIC:
				return "vnd.android.cursor.dir/vnd.valdelio.index";
			
			case SCDatabaseSchema.IndexTable.INDEX_PEDATRIC_ITEM:
				return "vnd.android.cursor.item/vnd.valdelio.index";
			
			case SCDatabaseSchema.TopicTable.TOPIC:
				return "vnd.android.cursor.dir/vnd.ascesnionhealth.topic";
			
			case SCDatabaseSchema.TopicTable.TOPIC_ITEM:
				return "vnd.android.cursor.item/vnd.ascesnionhealth.topic";
			
			case SCDatabaseSchema.SpecialTopicTable.SPECIAL_TOPIC:
				return "vnd.android.cursor.dir/vnd.ascesnionhealth.specialtopic";
			
			case SCDatabaseSchema.SpecialTopicTable.SPECIAL_TOPIC_ITEM:
				return "vnd.android.cursor.item/vnd.ascesnionhealth.specialtopic";
			
			case SCDatabaseSchema.ImageTopicTable.IMAGE_TOPIC:
				return "vnd.android.cursor.dir/vnd.ascesnionhealth.imagetopic";
			
			case SCDatabaseSchema.ImageTopicTable.IMAGE_TOPIC_ITEM:
				return "vnd.android.cursor.item/vnd.ascesnionhealth.imagetopic";
			
			case SCDatabaseSchema.FirstAidTable.FIRST_AID_INDEX:
				return "vnd.android.cursor.dir/vnd.ascesnionhealth.firstaid";
			
			case SCDatabaseSchema.FirstAidTable.FIRST_AID_INDEX_ITEM:
				return "vnd.android.cursor.item/vnd.ascesnionhealth.firstaid";
			
			case SCDatabaseSchema.DosageTable.DOSAGE:
				return "vnd.android.cursor.dir/vnd.ascesnionhealth.dosage";
			
			case SCDatabaseSchema.DosageTable.DOSAGE_ITEM:
				return "vnd.android.cursor.item/vnd.ascesnionhealth.dosage";
			
			case SCDatabaseSchema.MoreInfoTable.MORE_INFO:
				return "vnd.android.cursor.dir/vnd.ascesnionhealth.moreinfo";
			
			case SCDatabaseSchema.MoreInfoTable.MORE_INFO_ITEM:
				return "vnd.android.cursor.item/vnd.ascesnionhealth.moreinfo";
			
			case SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE:
				return "vnd.android.cursor.dir/vnd.ascesnionhealth.parentadvice";
			
			case SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE_ITEM:
				return "vnd.android.cursor.item/vnd.ascesnionhealth.parentadvice";
			
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/**
	 * Uses replace, so a row whose primary key already exists is deleted and inserted anew instead
	 * of failing; replace returns -1 on error, which leaves the result null. On success the
	 * returned URI is the request URI itself, with no row id appended.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Stays -1 for a URI matching no case below, so nothing is reported as created.
		long rowId = -1;
		Uri createdRowUri = null;

		openDatabase();
		switch (uriMatcher.match(uri))
		{
			case SCDatabaseSchema.IndexTable.INDEX_ADULT:
				// Adult and pediatric inserts both land in the index table; whether a row counts
				// as pediatric comes from the pediatric value in the ContentValues, not from the
				// URI.
				rowId = db.replace(SCDatabaseSchema.IndexTable.TABLE_NAME, null, values);
				break;
			
			case SCDatabaseSchema.IndexTable.INDEX_PEDATRIC:
				rowId = db.replace(SCDatabaseSchema.IndexTable.TABLE_NAME, null, values);
				break;
			
			case SCDatabaseSchema.TopicTable.TOPIC:
				rowId = db.replace(SCDatabaseSchema.TopicTable.TABLE_NAME, null, values);
				break;
			
			case SCDatabaseSchema.SpecialTopicTable.SPECIAL_TOPIC:
				rowId = db.replace(SCDatabaseSchema.SpecialTopicTable.TABLE_NAME, null, values);
				break;
			
			case SCDatabaseSchema.ImageTopicTable.IMAGE_TOPIC:
				rowId = db.replace(SCDatabaseSchema.ImageTopicTable.TABLE_NAME, null, values);
				break;
			
			case SCDatabaseSchema.FirstAidTable.FIRST_AID_INDEX:
				rowId = db.replace(SCDatabaseSchema.FirstAidTable.TABLE_NAME, null, values);
				break;
			
			case SCDatabaseSchema.DosageTable.DOSAGE:
				rowId = db.replace(SCDatabaseSchema.DosageTable.TABLE_NAME, null, values);
				break;
			
			case SCDatabaseSchema.MoreInfoTable.MORE_INFO:
				rowId = db.replace(SCDatabaseSchema.MoreInfoTable.TABLE_NAME, null, values);
				break;
			
			case SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE:
				rowId = db.replace(SCDatabaseSchema.ParentAdviceTable.TABLE_NAME, null, values);
				break;
			
			// The parent advice item URI is the only item URI accepted here and acts exactly like
			// the list URI; other item URIs match no case and return null.
			case SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE_ITEM:
				rowId = db.replace(SCDatabaseSchema.ParentAdviceTable.TABLE_NAME, null, values);
				break;
		}

		if (rowId > -1)
		{
			createdRowUri = uri;
			// Skipped during bulkInsert, which sends a single notification after the whole batch.
			if (!isBulkInsert)
			{
				getContext().getContentResolver().notifyChange(uri, null);
			}
		}

		return createdRowUri;
	}

	/**
	 * Delegates to the base ContentProvider.bulkInsert, which calls insert once per element, so
	 * every row passes through the same table switch while the flag suppresses its notification.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] valueCollection)
	{
		isBulkInsert = true;

		int result;
		try
		{
			result = super.bulkInsert(uri, valueCollection);
		}
		finally
		{
			// Reset in finally so an exception from one insert cannot leave later single inserts
			// silent.
			isBulkInsert = false;
		}

		// Reached only when no insert threw; this one notification stands for every row in the
		// batch.
		getContext().getContentResolver().notifyChange(uri, null);

		return result;
	}

	/**
	 * Notifies observers of the request URI after every delete, even when no row matched.
	 */
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs)
	{
		openDatabase();
		int deleteCount = 0;

		// Each list URI deletes from its own table; the index URIs and any other URI target the
		// index table.
		String table = SCDatabaseSchema.IndexTable.TABLE_NAME;
		switch (uriMatcher.match(uri))
		{
			case SCDatabaseSchema.TopicTable.TOPIC: table = SCDatabaseSchema.TopicTable.TABLE_NAME; break;
			case SCDatabaseSchema.SpecialTopicTable.SPECIAL_TOPIC: table = SCDatabaseSchema.SpecialTopicTable.TABLE_NAME; break;
			case SCDatabaseSchema.ImageTopicTable.IMAGE_TOPIC: table = SCDatabaseSchema.ImageTopicTable.TABLE_NAME; break;
			case SCDatabaseSchema.FirstAidTable.FIRST_AID_INDEX: table = SCDatabaseSchema.FirstAidTable.TABLE_NAME; break;
			case SCDatabaseSchema.DosageTable.DOSAGE: table = SCDatabaseSchema.DosageTable.TABLE_NAME; break;
			case SCDatabaseSchema.MoreInfoTable.MORE_INFO: table = SCDatabaseSchema.MoreInfoTable.TABLE_NAME; break;
			case SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE: table = SCDatabaseSchema.ParentAdviceTable.TABLE_NAME; break;
		}

		// With the always-true clause "1", every row in the table is removed and the returned
		// count reports how many were removed.
		if (where == null)
		{
			where = "1";
		}

		// Item URIs add no id filter here; only the caller's where clause and arguments choose
		// which rows go.
		deleteCount = db.delete(table, where, selectionArgs);

		getContext().getContentResolver().notifyChange(uri, null);

		return deleteCount;
	}

	/**
	 * Only the parent advice and dosage list URIs are handled; each updates the rows chosen by the
	 * caller's where clause and notifies observers of the URI. Any other URI throws
	 * IllegalArgumentException, after the database has already been opened.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs)
	{
		int updatedRows = 0;
		openDatabase();

		switch (uriMatcher.match(uri))
		{
			case SCDatabaseSchema.ParentAdviceTable.PARENT_ADVICE:
				updatedRows = db.update(ParentAdviceTable.TABLE_NAME, values, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;

			case SCDatabaseSchema.DosageTable.DOSAGE:
				updatedRows = db.update(DosageTable.TABLE_NAME, values, where, selectionArgs);
				getContext().getContentResolver().notifyChange(uri, null);
				break;

			default:
				throw new IllegalArgumentException("Update flow is not implemented for URI " + uri);
		}

		return updatedRows;
	}

	/**
	 * The first call makes the helper run onCreate or onUpgrade if the file is new or at an older
	 * version, so that schema work happens inside whichever data call comes first; later calls
	 * return at once.
	 */
	private void openDatabase()
	{
		if (db == null)
		{
			db = databaseUtil.getWritableDatabase();
		}
	}
}
