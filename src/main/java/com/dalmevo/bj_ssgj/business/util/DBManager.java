/*
 * Stores and reads the app's local bus data in SQLite through one shared static connection.
 * getConnection opens the database through DBHelper when the field is null or closed, and dbClose
 * closes it and clears the field, so the next call reopens it. Each write method runs its deletes
 * or inserts in one transaction and closes the connection in its finally block, while the query
 * methods leave it open. The read helpers turn cursor rows into lists of column-name maps, and
 * return null instead of an empty list when nothing matches.
 */
package com.dalmevo.bj_ssgj.business.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalmevo.snail.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBManager {

	//维护一个当前连接实例
	private static SQLiteDatabase mSQLiteDatabase = null;


	/**
	 * Records one or more rows in long_data, each under a fresh UUID, so repeated entries become
	 * separate rows that findssgj later groups together.
	 */
	public static void initssgj(Context cxt,List<Map<String,Object>> listdata){

		if (listdata == null || listdata.size() == 0)
			return;

		// While the connection stays open, each later getConnection call returns this same
		// instance, so every insert below joins this transaction.
		getConnection(cxt).beginTransaction();
		try {

			for (Map<String,Object> maphc:listdata){

				ContentValues valuesssgj = new ContentValues();
				valuesssgj.put("id", CommonUtil.getUUID32());
				valuesssgj.put("long_id", CommonUtil.replaceStr(maphc.get("long_id")));
				valuesssgj.put("long_dir", CommonUtil.replaceStr(maphc.get("long_dir")));
				valuesssgj.put("long_line_name", CommonUtil.replaceStr(maphc.get("long_line_name")));
				valuesssgj.put("long_start_end", CommonUtil.replaceStr(maphc.get("long_start_end")));
				valuesssgj.put("long_stat_name", CommonUtil.replaceStr(maphc.get("long_stat_name")));
				valuesssgj.put("long_stat_number", CommonUtil.replaceStr(maphc.get("long_stat_number")));
				// With a single row, long_time is the current time; with two or more, each row
				// keeps the long_time from its map, e.g. a list of three rows stores those three
				// given times.
				if(listdata.size()>1){
					valuesssgj.put("long_time", CommonUtil.replaceStr(maphc.get("long_time")));
				}else{
					valuesssgj.put("long_time", CommonUtil.getCurrentDateHms());
				}
				getConnection(cxt).insert("long_data", null, valuesssgj);

			}
			getConnection(cxt).setTransactionSuccessful();

		} catch (Exception e) {
			// A failure skips setTransactionSuccessful, so endTransaction rolls back every insert
			// of this batch.
			e.printStackTrace();
		} finally {
			getConnection(cxt).endTransaction();
			// Because the connection is closed here, the next call to any method reopens the
			// database.
			dbClose();
		}

	}

	/**
	 * Same pattern as initssgj for change_line: a fresh UUID per row, and the current time when
	 * the list holds only one row.
	 */
	public static void initgjhc_zdlx(Context cxt,List<Map<String,Object>> listdata){

		if (listdata == null || listdata.size() == 0)
			return;

		getConnection(cxt).beginTransaction();
		try {
			for (Map<String,Object> maphc:listdata) {

				ContentValues values = new ContentValues();
				values.put("id", CommonUtil.getUUID32());
				values.put("long_stat_name", CommonUtil.replaceStr(maphc.get("long_stat_name")));
				values.put("long_busline", CommonUtil.replaceStr(maphc.get("long_busline")));
				if(listdata.size()>1){
					values.put("long_time", CommonUtil.replaceStr(maphc.get("long_time")));
				}else{
					values.put("long_time", CommonUtil.getCurrentDateHms());
				}
				getConnection(cxt).insert("change_line", null, values);
			}
			getConnection(cxt).setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getConnection(cxt).endTransaction();
			dbClose();
		}

	}

	/**
	 * Same pattern for transfer rows, with mark_time taking the current time when the list holds a
	 * single row.
	 */
	public static void initgjhc_hc(Context cxt, List<Map<String,Object>> listdata){

		if (listdata == null || listdata.size() == 0)
			return;

		getConnection(cxt).beginTransaction();
		try {

			for (Map<String,Object> maphc:listdata) {

				ContentValues valueshc= new ContentValues();
				valueshc.put("id", CommonUtil.getUUID32());
				valueshc.put("current_position", CommonUtil.replaceStr(maphc.get("current_position")));
				valueshc.put("current_position_id", CommonUtil.replaceStr(maphc.get("current_position_id")));
				valueshc.put("end", CommonUtil.replaceStr(maphc.get("end")));
				valueshc.put("end_id", CommonUtil.replaceStr(maphc.get("end_id")));
				valueshc.put("type", CommonUtil.replaceStr(maphc.get("type")));
				if(listdata.size()>1){
					valueshc.put("mark_time", CommonUtil.replaceStr(maphc.get("mark_time")));
				}else{
					valueshc.put("mark_time", CommonUtil.getCurrentDateHms());
				}
				getConnection(cxt).insert("transfer", null, valueshc);
			}
			getConnection(cxt).setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getConnection(cxt).endTransaction();
			dbClose();
		}

	}


	public static List<Map<String, Object>> findAllUser(Context context, String id){

		String sql = "" ;
		List<Map<String,Object>> list = null;
		// A null or empty id returns every line_name row.
		if(id!=null && !"".equals(id)){
			sql = "select t.* from line_name t where t.id=?";
			list = queryList(context,sql,new String[]{id},new String[]{"photo"});
		}else{
			sql = "select t.* from line_name t";
			list = queryList(context,sql,null,new String[]{"photo"});
		}
		return list;
	}

	public static List<Map<String, Object>> findstation(Context context,String id){
		// stat_number is an INTEGER column, so stations sort numerically (2 before 10); id must be
		// a line_name id, because init writes v_line_uuid as line_station.line_id.
		final String sql = "select line_id,line_dir,stat_name,stat_number from line_station  where line_id=? ORDER BY stat_number";
		List<Map<String,Object>> list = null;
		list = queryList(context,sql,new String[]{id},new String[]{"photo"});
		return  list;
	}

	public static List<Map<String, Object>> findssgj(Context context){

		String sql = "" ;
		List<Map<String,Object>> list = null;
		// Grouping collapses repeated entries for the same line, direction and station into one
		// row; id and long_time then come from a single row of each group, and SQLite does not
		// define which one.
		sql = "select id,long_id,long_line_name,long_start_end,long_dir,long_stat_name " +
				",long_stat_number ,long_time from long_data GROUP BY long_id,long_line_name,long_start_end,long_dir,long_stat_name,long_stat_number ORDER BY long_time desc";
		list = queryList(context,sql,null,new String[]{"photo"});

		return list;
	}



	public static void deletessgj(Context context,String id) {
		getConnection(context).beginTransaction();
		try {

			// A null id clears the whole table; otherwise only the row with that id is removed.
			if(id==null){
				getConnection(context).delete("long_data", null, null);// 加入事务
			}else{
				getConnection(context).delete("long_data", "id=?", new String[] { id });// 加入事务
			}


			getConnection(context).setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getConnection(context).endTransaction();
			dbClose();
		}
	}


	public static void deletehc(Context context) {
		getConnection(context).beginTransaction();
		try {


			getConnection(context).delete("transfer", null, null);// 加入事务

			getConnection(context).setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getConnection(context).endTransaction();
			dbClose();
		}
	}

	public static void deletezdxl(Context context) {
		getConnection(context).beginTransaction();
		try {

			getConnection(context).delete("change_line", null, null);// 加入事务

			getConnection(context).setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getConnection(context).endTransaction();
			dbClose();
		}
	}



	public static List<Map<String, Object>> findgjhc_zdxl(Context context){

		String sql = "" ;
		List<Map<String,Object>> list = null;
		// Groups change_line by station and bus line so each pair appears once, newest first.
		sql = "select long_stat_name,long_busline ,long_time from change_line GROUP BY long_stat_name, long_busline ORDER BY long_time desc";
		list = queryList(context,sql,null,new String[]{"photo"});

		return list;
	}


	public static List<Map<String, Object>> findgjhc_hc(Context context){

		String sql = "" ;
		List<Map<String,Object>> list = null;
		// Returns one row per combination of current position, end and type, newest mark_time
		// first.
		sql = "select current_position,current_position_id,end,end_id,type from transfer GROUP BY current_position , end,  type  ORDER BY mark_time desc";

		list = queryList(context,sql,null,new String[]{"photo"});

		return list;
	}




	public static List<Map<String, Object>> findline(Context context,String name){

		String sql = "" ;
		List<Map<String,Object>> list = null;
		sql = "select t.* from line_name t where t.line_name like ?";

		// Matches names that contain the text anywhere; a null name turns into the pattern %null%.
		list = queryList(context,sql,new String[]{"%"+name+"%"},new String[]{"photo"});

		return list;
	}

	public static List<Map<String, Object>> findline(Context context){

		String sql = "" ;
		List<Map<String,Object>> list = null;
		sql = "select t.* from line_name t ";

		list = queryList(context,sql,null,new String[]{"photo"});

		return list;
	}


	public static boolean isExistPhoto(Context cxt,String photo_name){
		boolean flag = false;
		String sql = "select count(1) from fateinsc_photo where photo_name = ?";
		Cursor cursor = null;
		int count = 0;
		// count(1) always yields one row; any nonzero count means at least one photo has this
		// name.
		cursor = getConnection(cxt).rawQuery(sql, new String[]{photo_name});
		if(cursor.moveToFirst()){
			count = cursor.getInt(0);
		}
		cursor.close();
		if(count != 0){
			flag = true;
		}
		return flag;
	}



	public static Map<String, Object> findUserByMobile(Context context, String student_id){
		// The subquery attaches the matching fateinsc_photo photo to each user row as the column
		// photo.
		final String sql = "select t.*,(select photo from fateinsc_photo r where r.photo_name = t.photo_name) as photo from fateinsc_user t where t.student_id = ?";
		final List<Map<String,Object>> list = queryList(context,sql,new String[]{student_id},new String[]{"photo"});
		// queryList returns null when nothing matches, so null here means no such user; with
		// several matches only the first is returned.
		return list == null?null:list.get(0);
	}

	
	/**
	 * Replaces both tables wholesale: line_name and line_station are emptied and refilled inside
	 * one transaction, so a failure, such as a missing v_stat_list, rolls back and leaves the old
	 * rows in place.
	 */
	public static void init(Context cxt,List<Map<String,Object>> lines){

		if (lines == null || lines.size() == 0)
			return;

		getConnection(cxt).beginTransaction();
		try {
			if(lines!=null){
				getConnection(cxt).delete("line_name", null, null);// 加入事务
				getConnection(cxt).delete("line_station", null, null);// 加入事务
				for (Map<String, Object> map : lines) {
					ContentValues values = new ContentValues();
					// v_line_uuid becomes line_name.id and is also written below as each station's
					// line_id, which links the stations to this line row.
					values.put("id", CommonUtil.replaceStr(map.get("v_line_uuid")));
					values.put("line_name", CommonUtil.replaceStr(map.get("v_s2e_num")));
					values.put("start_end", CommonUtil.replaceStr(map.get("v_s2e_name")));
					values.put("line_id", CommonUtil.replaceStr(map.get("v_line_id")));
					values.put("line_dir", CommonUtil.replaceStr(map.get("v_line_dir")));

					getConnection(cxt).insert("line_name", null, values);

					List<Map<String,Object>> listmap= (List<Map<String,Object>>)map.get("v_stat_list");
					for (Map<String,Object> mapzm:listmap){
						ContentValues valueszm = new ContentValues();
						valueszm.put("_id", CommonUtil.getUUID32());
						valueszm.put("line_id", CommonUtil.replaceStr(map.get("v_line_uuid")));
						valueszm.put("line_dir", CommonUtil.replaceStr(map.get("v_line_dir")));
						valueszm.put("stat_name", CommonUtil.replaceStr(mapzm.get("v_stat_name")));
						valueszm.put("stat_number", CommonUtil.replaceStr(mapzm.get("v_stat_seq")));
						getConnection(cxt).insert("line_station", null, valueszm);
					}
				}
			}
			getConnection(cxt).setTransactionSuccessful();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			getConnection(cxt).endTransaction();
			dbClose();
		}
	}

	
	public static String queryString(Context cxt, String sql, String[] selectionArgs) {
		String result = null;
		Cursor cursor = null;
		try {
			// Gives the first column of the first row, or null when there is no row or the query
			// throws.
			cursor = getConnection(cxt).rawQuery(sql, selectionArgs);
			if(cursor != null && cursor.moveToFirst()){
				result = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
			}			
		}
		return result;
	}
	
	public static List<String> queryListString(Context cxt, String sql, String[] selectionArgs) {
		List<String> result = null;
		Cursor cursor = getConnection(cxt).rawQuery(sql, selectionArgs);
		// Returns null rather than an empty list when the query yields no rows.
		if (cursor != null && cursor.moveToFirst()) {
			result = new ArrayList<String>();
			do {
				result.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Each row is read as strings keyed by column name; when two columns share a name, only the
	 * last value is kept.
	 */
	public static List<Map<String, Object>> queryList(Context cxt, String sql, String[] selectionArgs, String[] objColumName) {
		List<Map<String, Object>> result = null;
		Cursor cursor = getConnection(cxt).rawQuery(sql, selectionArgs);
		if (cursor != null && cursor.moveToFirst()) {
			result = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = null;
			String[] columNames = cursor.getColumnNames();
			do {
				map = new HashMap<String, Object>();
				for (String columName : columNames) {
					map.put(columName, cursor.getString(cursor.getColumnIndex(columName)));
				}
				result.add(map);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}
	
	public static List<Map<String, String>> queryList(Context cxt, String sql, String[] selectionArgs) {
		List<Map<String, String>> result = null;
		Cursor cursor = getConnection(cxt).rawQuery(sql, selectionArgs);
		if (cursor != null && cursor.moveToFirst()) {
			result = new ArrayList<Map<String, String>>();
			Map<String, String> map = null;
			String[] columNames = cursor.getColumnNames();
			do {
				map = new HashMap<String, String>();
				for (String columName : columNames) {
					map.put(columName, cursor.getString(cursor.getColumnIndex(columName)));
				}
				result.add(map);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}	
	

	/**
	 * 获取一个连接数据库实例，如果当前没有实例或没有打开，则返回一个新的实例
	 * @param cxt
	 * @return SQLiteDatabase 
	 */
	public static SQLiteDatabase getConnection(Context cxt) {
		// Reopens after dbClose or any other close; until then every caller gets the same object.
		if(mSQLiteDatabase == null || !mSQLiteDatabase.isOpen()){
			DBHelper dbHelper = new DBHelper(cxt);
			mSQLiteDatabase = dbHelper.getWritableDatabase();
		}
		return mSQLiteDatabase;
	}
	
	/**
	 * 关闭所有已连接的数据库实例
	 */
	public static void dbClose() {
		if (mSQLiteDatabase != null && mSQLiteDatabase.isOpen()) {
			mSQLiteDatabase.close();
			// Clearing the field makes the next getConnection build a new connection.
			mSQLiteDatabase = null;
		}
	}
	
}
