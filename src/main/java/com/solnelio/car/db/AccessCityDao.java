/*
 * Records the cities a user has visited in the access_city table, keeping one row for each city
 * and user pair. save first looks up an existing row with isExist, deletes it by its row id and
 * then inserts a fresh row, so a city visited again gets a newer id. CityDao.findAccessCity relies
 * on that id order to pick the latest three.
 */
package com.solnelio.car.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.AccessCity;

public class AccessCityDao extends BaseDao {
	public AccessCityDao(){
		// The application context is used, so the DAO does not need a caller-supplied Context.
		super(MyApplication.getContext());
	}
	/**
	 * 保存访问过的城市
	 * @param area
	 * @return
	 */
	public boolean save(AccessCity area){
		boolean flag = false;
		if(area != null){
			// 0 means no matching row. Any positive id is deleted first, so the pair never appears
			// twice.
			int id = isExist(area);
			if(id > 0){
				deleteById(id);
			}
			try {
				open();
				ContentValues values = new ContentValues();
				values.put("cityCode", area.getAreaCode());
				values.put("userId", area.getUserId());
				// insert returns the new row id or -1 on failure, so only a positive result counts
				// as saved.
				if(mDb.insert("access_city", "", values) > 0) flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return flag;
	}
	/**
	 * 是否存在
	 * @param area 根据城市代码和用户查询
	 * @return 返回 0 表示不存在
	 */
	private int isExist(AccessCity area){
		Cursor cur = null;
		int id = 0;
		try {
			open();
			String sql = "select * from %s where %s=? and %s=?";
			sql = String.format(sql, "access_city", "cityCode", "userId");
			cur = mDb.rawQuery(sql, new String[]{String.valueOf(area.getAreaCode()), String.valueOf(area.getUserId())});
			if (cur != null && cur.moveToNext()) {
				// Only the first matching row's id is read. Because save deletes before inserting,
				// at most one row is expected.
				id = cur.getInt(cur.getColumnIndex("id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return id;
	}
	
	/**
	 * 根据id删除对象
	 * @param id 这个是在库里的数据库ID不是市的编码
	 * @return
	 */
	public boolean deleteById(int id){
		boolean flag = false;
		try {
			open();
			// The int id is joined straight into the where clause, so no bound arguments are
			// needed.
			if(mDb.delete("access_city", "id="+id, null) > 0) flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	
}
