/*
 * Holds a membership-card order, which is an Order plus the plate it covers. It reuses Order's
 * payment constructor for the method and amount, so all of the service fields in Order stay unset.
 * Its plate fields shadow nothing in Order, because Order has no plate fields.
 */
package com.solnelio.car.bean;

import java.io.Serializable;

/**
 * 
 * @Description: 会员卡订单
 * @ClassName:VipCardOrder
 * @PackageName:com.solnelio.car.bean
 */
public class VipCardOrder extends Order implements Serializable {

	private String provinceId;
	/** 车牌省份简称 */
	private String province;
	/** 车牌城市字母 */
	private String code;
	/** 车牌号 */
	private String carno;

	/**
	 * Leaves every inherited and plate field at its default.
	 */
	public VipCardOrder() {
		super();
	}

	/**
	 * 
	 * @param payName
	 *            支付方式
	 * @param payMoney
	 *            支付金额
	 * @param provinceId
	 *            省份ID
	 * @param code
	 *            车牌城市字母
	 * @param carno
	 *            车牌号
	 */
	public VipCardOrder(String payName, String payMoney, String provinceId,
			String code, String carno) {
		// Delegates to Order(payName, payMoney) so that the payment fields are filled first; the
		// province name stays null until setProvince runs.
		super(payName, payMoney);
		this.provinceId = provinceId;
		this.code = code;
		this.carno = carno;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCarno() {
		return carno;
	}

	public void setCarno(String carno) {
		this.carno = carno;
	}

}
