package com.dalmevo.bj_ssgj.business.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	/**
	 * 线路表 line_name
	 *id				线路id
	 *line_name		线路名字
	 *start_end		起点终点
	 *line_id		所属线路id
	 *line_dir		线路方向
	 *
	 *历史记录 long_data
	 *id				主键
	 *long_id			详线路id
	 *long_line_name	路线名字
	 *long_start_end	起始终点
	 *long_dir		线路方向
	 *long_time		查询时间
	 *long_stat_name 	站点名字
	 *long_stat_number	站点序号
	 *
	 *我的关注	change_line
	 *id				主键
	 *long_time		时间
	 *long_stat_name	换乘站名称
	 *long_busline	所属路线
	 *
	 *定位信息 transfer
	 *id				主键
	 *current_position			起始中文地址
	 *current_position_id		起始latlong
	 *end				终点中文地址
	 *end_id			终点中latlong
	 *type				交通方式标志
	 *mark_time			时间
	 *
	 *公交路线站点表	line_station
	 *line_id	线路id
	 *line_dir	线路方向
	 *stat_name	站点名字
	 *stat_number 站点序号
	 */

	public DBHelper(Context context) {
		// The database file name and schema version both come from Constantes.
		super(context, Constantes.DB_NAME, null, Constantes.DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table line_name (id TEXT PRIMARY KEY,line_name TEXT NOT NULL,start_end TEXT NOT NULL,line_id TEXT NOT NULL,line_dir TEXT NOT NULL)");
		// Only this schema is created on first open. Later changes take effect only on a fresh
		// install.
		db.execSQL("create table long_data(id TEXT PRIMARY KEY,long_id TEXT NOT NULL,long_line_name TEXT NOT NULL,long_start_end TEXT NOT NULL,long_dir TEXT NOT NULL,long_time DATE NOT NULL,long_stat_name TEXT NOT NULL,long_stat_number INTEGER NOT NULL)");
		db.execSQL("create table change_line(id TEXT PRIMARY KEY,long_time DATE NOT NULL,long_stat_name TEXT NOT NULL,long_busline INTEGER NOT NULL)");
		db.execSQL("create table transfer(id TEXT PRIMARY KEY,current_position DATE NOT NULL,current_position_id DATE NOT NULL,end TEXT NOT NULL,end_id TEXT NOT NULL,type TEXT NOT NULL,mark_time DATE NOT NULL)");
		// This table's key column is _id, unlike the id used by the other tables.
		db.execSQL("create table line_station(_id TEXT PRIMARY KEY,line_id TEXT NOT NULL,line_dir TEXT NOT NULL,stat_name TEXT NOT NULL,stat_number INTEGER NOT NULL)");
		// DBManager.isExistPhoto 与 findUserByMobile 查询的两张表
		db.execSQL("create table fateinsc_user(student_id TEXT PRIMARY KEY,photo_name TEXT)");
		db.execSQL("create table fateinsc_photo(photo_name TEXT PRIMARY KEY,photo TEXT)");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
