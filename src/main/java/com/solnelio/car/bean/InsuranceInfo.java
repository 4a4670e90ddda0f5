/*
 * Serializable holder of insurance selection details: car number, price, purchase time, owner name
 * and phone, plus further string fields that each have a plain getter and setter. Every value is a
 * string and nothing here parses or validates it, so amounts and dates keep the format the caller
 * supplies.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 选择保险之后的保险明细
 * @ClassName:InsuranceInfo
 * @PackageName:com.solnelio.car.bean
 */
public class InsuranceInfo implements Serializable {

	/**
	 * Fixed version id; while it stays unchanged, serialized instances stay readable after fields
	 * are added. Changing it makes earlier serialized data fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -2941568882693595437L;
	private String carNo;
	/**
	 * A string, so any arithmetic on the price needs the caller to parse it first.
	 */
	private String carPrice;
	private String buyTime;
	private String carOwnerName;
	/**
	 * Stored exactly as given; there is no format check here.
	 */
	private String carOwnerPhone;
	/**
	 * The fields from here on are raw strings with no defaults; an unset field is null, not empty.
	 * The getter and setter names follow the field names exactly, so renaming one side alone
	 * changes the bean property.
	 */
	private String chesunxian;
	private String sanzhexian;
	private String tbdsz;
	private String daoqiangxian;
	private String bolixian;
	private String tbboli;
	private String jsyxian;
	private String tbjsy;
	private String ckxian;
	private String tbck;
	private String csbj;
	private String dsbj;
	private String rybj;
	private String dqbj;
	/**
	 * Last field; like the rest, it has only a plain accessor pair.
	 */
	private String bxgs;

	public String getCarNo() {
		return carNo;
	}

	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	public String getCarPrice() {
		return carPrice;
	}

	public void setCarPrice(String carPrice) {
		this.carPrice = carPrice;
	}

	public String getBuyTime() {
		return buyTime;
	}

	public void setBuyTime(String buyTime) {
		this.buyTime = buyTime;
	}

	public String getCarOwnerName() {
		return carOwnerName;
	}

	public void setCarOwnerName(String carOwnerName) {
		this.carOwnerName = carOwnerName;
	}

	public String getCarOwnerPhone() {
		return carOwnerPhone;
	}

	public void setCarOwnerPhone(String carOwnerPhone) {
		this.carOwnerPhone = carOwnerPhone;
	}

	public String getChesunxian() {
		return chesunxian;
	}

	public void setChesunxian(String chesunxian) {
		this.chesunxian = chesunxian;
	}

	public String getSanzhexian() {
		return sanzhexian;
	}

	public void setSanzhexian(String sanzhexian) {
		this.sanzhexian = sanzhexian;
	}

	public String getTbdsz() {
		return tbdsz;
	}

	public void setTbdsz(String tbdsz) {
		this.tbdsz = tbdsz;
	}

	public String getDaoqiangxian() {
		return daoqiangxian;
	}

	public void setDaoqiangxian(String daoqiangxian) {
		this.daoqiangxian = daoqiangxian;
	}

	public String getBolixian() {
		return bolixian;
	}

	public void setBolixian(String bolixian) {
		this.bolixian = bolixian;
	}

	public String getTbboli() {
		return tbboli;
	}

	public void setTbboli(String tbboli) {
		this.tbboli = tbboli;
	}

	public String getJsyxian() {
		return jsyxian;
	}

	public void setJsyxian(String jsyxian) {
		this.jsyxian = jsyxian;
	}

	public String getTbjsy() {
		return tbjsy;
	}

	public void setTbjsy(String tbjsy) {
		this.tbjsy = tbjsy;
	}

	public String getCkxian() {
		return ckxian;
	}

	public void setCkxian(String ckxian) {
		this.ckxian = ckxian;
	}

	public String getTbck() {
		return tbck;
	}

	public void setTbck(String tbck) {
		this.tbck = tbck;
	}

	public String getCsbj() {
		return csbj;
	}

	public void setCsbj(String csbj) {
		this.csbj = csbj;
	}

	public String getDsbj() {
		return dsbj;
	}

	public void setDsbj(String dsbj) {
		this.dsbj = dsbj;
	}

	public String getRybj() {
		return rybj;
	}

	public void setRybj(String rybj) {
		this.rybj = rybj;
	}

	public String getDqbj() {
		return dqbj;
	}

	public void setDqbj(String dqbj) {
		this.dqbj = dqbj;
	}

	public String getBxgs() {
		return bxgs;
	}

	public void setBxgs(String bxgs) {
		this.bxgs = bxgs;
	}

}
