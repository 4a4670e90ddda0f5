/*
 * Stores the province, city and district tree in the CITY table. Each row points to its parent
 * through parentCode, and provinces have parentCode '0'. Saving updates a row when its cityCode
 * already exists and inserts one otherwise. batchSave does the same for a whole list inside one
 * transaction. Every list query fills %s placeholders with table and column names, binds values as
 * arguments and reads rows back through findCity.
 */
package com.solnelio.car.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CityDao extends BaseDao {
	
	public CityDao() {
		super(MyApplication.getContext());
	}
	
	/**
	 * 保存市
	 * @param city
	 * @return
	 */
	public boolean save(City city){
		boolean flag = false;
		if(city != null){
			// Existence is decided by cityCode, not by the row id.
			if(isExistCity(city.getId())){
				flag = update(city);
			}else{
				open();
				ContentValues values = new ContentValues();
				values.put("cityCode", city.getId());
				values.put("cityName", city.getName());
				values.put("parentCode", city.getParentId());
				// The flags are stored as 1 or 0 and read back as non-zero meaning true.
				values.put("isMunicipality", city.isMunicipality() ? 1 : 0);
				values.put("isHotCity", city.isHotCity() ? 1 : 0);
				if(mDb.insert("CITY", "", values) > 0) flag = true; 
			}
		}
		return flag;
	}
	
	/**
	 * 批量保存省市区
	 * @param citys
	 */
	public void batchSave(List<City> citys){
		// The statement is only run for codes that isExistCity did not find, because existing
		// codes go to update instead.
		String sql = "REPLACE INTO %s (%s, %s, %s, %s, %s) VALUES (?, ?, ?, ?, ?)";
		sql = String.format(sql, "CITY", "cityCode", "cityName",
				"parentCode", "isMunicipality", "isHotCity"
				);
		open();
		// Everything runs in one transaction. If any row throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back every insert from this call. isExistCity and
		// update call open(), which keeps the same open handle, so they run inside the transaction
		// too.
		mDb.beginTransaction();
		SQLiteStatement stmt = mDb.compileStatement(sql);
		try {
			for (int i = 0; i < citys.size(); i++) {
				if(isExistCity(citys.get(i).getId())){
					update(citys.get(i));
				}else{
					stmt.bindString(1, citys.get(i).getId());
					stmt.bindString(2, citys.get(i).getName());
					stmt.bindString(3, citys.get(i).getParentId());
					stmt.bindLong(4, citys.get(i).isMunicipality() ? 1 : 0);
					stmt.bindLong(5, citys.get(i).isHotCity() ? 1 : 0);
					stmt.execute();
					// Clearing the bindings lets the one compiled statement be reused for the next
					// city.
					stmt.clearBindings();
				}
			
			}
			mDb.setTransactionSuccessful();
		} finally {
			stmt.close();
			mDb.endTransaction();
		}
	}
	
	/**
	 * 更新市
	 * @param city
	 * @return
	 */
	public boolean update(City city){
		boolean flag = false;
		try {
				open();
				ContentValues values = new ContentValues();
				values.put("cityName", city.getName());
				values.put("parentCode", city.getParentId());
				values.put("isMunicipality", city.isMunicipality() ? 1 : 0);
				values.put("isHotCity", city.isHotCity() ? 1 : 0);
				// Rows are matched by cityCode, and cityCode itself is never changed. The result
				// is true when at least one row changed.
				if(mDb.update("CITY", values, "cityCode=?", new String[]{city.getId()}) > 0) flag = true; 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	/**
	 * 获取所有城市
	 * 
	 * @return 城市列表
	 */
	public List<City> findAllCity() {
		// Returns only rows with isMunicipality=1.
		String sql = "select * from %s where isMunicipality=1";
		sql = String.format(sql, "CITY");
		return findCity(sql);
	}
	/**
	 * 获取省份
	 * 
	 * @return 城市列表
	 */
	public List<City> findAllProvince() {
		StringBuffer sql = new StringBuffer("select * from %s where parentCode='0'");
		// Replaces the single %s with the table name.
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2, "CITY");
		return findCity(sql.toString());
	}
	
	/**
	 * 根据省编码查询城市
	 * @param provincdeCode
	 * @return
	 */
	public List<City> findCityByProvince(String provincdeCode){
		StringBuffer sql = new StringBuffer("select * from %s where parentCode=?");
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2, "CITY");
		return findCity(sql.toString(), provincdeCode);
	}
	
	/**
	 * Runs the same query as findCityByProvince, one level further down the tree.
	 */
	public List<City> findDistrictByCity(String cityCode){
		StringBuffer sql = new StringBuffer("select * from %s where parentCode=?");
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2, "CITY");
		return findCity(sql.toString(), cityCode);
	}
	
	/**
	 * 找到省份
	 * @param provinceCode 省的代码
	 * @return 返回数量列表的脚标
	 */
	public int findProvinceIndex(String provinceCode){
		// An empty code, no match and a match at the first entry all return 0.
		int order = 0;
		if(!TextUtils.isEmpty(provinceCode)){
			List<City> proviceList = findAllProvince();
			for (int i = 0; i < proviceList.size(); i++) {
				// The match is made against the list order from findAllProvince.
				if(provinceCode.equals(proviceList.get(i).getId()) || provinceCode == proviceList.get(i).getId()){
					order = i;
					break;
				}
			}
		}
		return order;
	}
	
	/**
	 * 找到市的脚标
	 * @param provinceCode
	 * @param cityCode
	 * @return
	 */
	public int findCityIndex(String provinceCode, String cityCode){
		int order = 0;
		if(!TextUtils.isEmpty(provinceCode) && !TextUtils.isEmpty(cityCode)){
			List<City> cityList = findCityByProvince(provinceCode);
			for (int i = 0; i < cityList.size(); i++) {
				if(cityCode.equals(cityList.get(i).getId()) || cityCode == cityList.get(i).getId()){
					order = i;
					break;
				}
			}
		}
		return order;
	}
	
	/**
	 * 寻找区域的角标
	 * @param cityCode
	 * @param areaCode
	 * @return 区域编码为空时返回 -1，未找到时返回 0
	 */
	public int findAreaIndex(String cityCode, String areaCode){
		// Returns -1 only when areaCode is empty. For example, if the list is A, B, C, then "B"
		// gives 1, while "Z" and "A" both give 0.
		int order = -1;
		if(!TextUtils.isEmpty(areaCode)){
			order = 0;
			List<City> areaList = findDistrictByCity(cityCode);
			for (int i = 0; i < areaList.size(); i++) {
				if(areaCode.equals(areaList.get(i).getId()) || areaCode == areaList.get(i).getId()){
					order = i;
					break;
				}
			}
		}
		return order;
	}
	public List<City> findHotCity() {
		StringBuffer sql = new StringBuffer("select * from %s where isHotCity=1");
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2, "CITY");
		return findCity(sql.toString());
	}
	public List<City> findAccessCity(String userId){
		// The subquery takes the cityCodes of the user's three highest-id access_city rows, which
		// are the three most recently saved. The outer select has no order by, so the results come
		// back in CITY order.
		StringBuffer sql = new StringBuffer("select * from %s where %s in (select %s from %s where %s=? order by %s desc limit 3)");
		// Each replace fills the first remaining %s. The calls must therefore follow the
		// placeholder order: CITY, cityCode, cityCode, access_city, userId, id.
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2, "CITY");
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2,"cityCode");
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2,"cityCode");
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2,"access_city");
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2,"userId");
		sql = sql.replace(sql.indexOf("%s"), sql.indexOf("%s")+2,"id");
		return findCity(sql.toString(), userId);
	}
	
	
	private List<City> findCity(String sql, String... args){
		List<City> cityList = new ArrayList<City>();
		Cursor cur = null;
		try {
			open();
			cur = mDb.rawQuery(sql, args);
			// On any exception the cities read so far are returned, and the cursor is always
			// closed.
			while (cur != null && cur.moveToNext()) {
				City city = null;
				String id = cur.getString(cur.getColumnIndex("cityCode"));
				String name= cur.getString(cur.getColumnIndex("cityName"));
				String parentId = cur.getString(cur.getColumnIndex("parentCode"));
				boolean isMunicipality;
				if(cur.getInt(cur.getColumnIndex("isMunicipality")) == 0){
					isMunicipality = false;
				}else{
					isMunicipality = true;
				}
				boolean isHotCity = cur.getInt(cur.getColumnIndex("isHotCity")) == 0 ? false : true;
				city = new City(id, name, parentId, isMunicipality, isHotCity);
				cityList.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return cityList;
	}
	/**
	 * 是否存在
	 * @param cityCode 根据城市编码判断是否存在
	 * @return
	 */
	private boolean isExistCity(String cityCode){
		Cursor cur = null;
		boolean isExist = false;
		try {
			open();
			String sql = "select * from %s where %s=?";
			sql = String.format(sql, "CITY", "cityCode");
			cur = mDb.rawQuery(sql, new String[]{cityCode});
			if (cur != null && cur.moveToNext()) {
				// A row only counts as existing when its id column is positive.
				int id = cur.getInt(cur.getColumnIndex("id"));
				if(id > 0) isExist = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		return isExist;
	}
	/**
	 * 根据编码获取对应的城市
	 * 
	 * @param code 城市标示
	 * @return 城市名
	 */
	public String getNameByCode(String code) {
		Cursor cur = null;
		try {
			open();
			String sql = "select %s from %s where %s=?";
			sql = String.format(sql, "cityName", "CITY",
					"cityCode");
			cur = mDb.rawQuery(sql.toString(), new String[]{code});
			if (cur != null && cur.moveToNext()) {
				// Returns the name of the first match.
				return cur.getString(cur.getColumnIndex("cityName"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		// An unknown code or a failed query gives an empty string, not null.
		return "";
	}

	public City getCityByCode(String code) {
		Cursor cur = null;
		City city = null;
		// A null or empty code returns null without querying.
		if (!TextUtils.isEmpty(code)) {
			try {
				open();
				String sql = "select * from %s where %s=?";
				sql = String.format(sql, "CITY", "cityCode");
				cur = mDb.rawQuery(sql, new String[]{code});
				if (cur != null && cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex("cityCode"));
					String name = cur.getString(cur.getColumnIndex("cityName"));
					String parentCode = cur.getString(cur.getColumnIndex("parentCode"));
					// The three-argument constructor is used, so the municipality and hot-city
					// flags are not read here.
					city = new City(id, name, parentCode);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null)
					cur.close();
			}
		}
		return city;
	}
}
