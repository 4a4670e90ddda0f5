/*
 * Lets the user buy a membership card for a car. The price arrives as the "arg1" extra and an
 * optional Car as "arg2", which prefills the plate prefix and number. The prefix can be changed
 * through CarProvinceChoiceActivity, whose returned City overwrites mProvinceId and mCityCode. The
 * pay button checks the inputs, disables itself and sends a VipCardOrder through UserBusiness
 * under task id 109. On success the server's order id and number are copied into that same object
 * and PayUtil starts payment; failure or no network re-enables the button.
 */
package com.solnelio.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Car;
import com.solnelio.car.bean.City;
import com.solnelio.car.bean.Province;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.bean.VipCardOrder;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.view.AllCapTransformationMethod;
import com.solnelio.car.wxapi.PayUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 创建会员卡订单页面
 */
public class CreateVipCardOrderActivity extends BaseActivity implements
		OnClickListener {

	private ViewHolder viewHolder;
	private TextView txtProvince;
	private EditText mEdtCarNo;
	// 车辆信息
	private Car mCar;
	/**
	 * Order built on the last pay click; reqeustSuccess writes the server id and number into this
	 * same instance before paying, so replacing it between request and response would pay a
	 * different object.
	 */
	private VipCardOrder mVipCardOrder;
	/**
	 * Province id and city code of the plate, set from the Car, from the picker result, or
	 * (province only) from the first loaded Province; both go into the order as they are and stay
	 * null if none of these ran.
	 */
	private String mProvinceId;
	private String mCityCode;
	/**
	 * Starts as PAY_TYPE_WEIXIN; only the payment click cases in onClick change it, always
	 * together with the two checkboxes.
	 */
	private String payName = AppConstant.PAY_TYPE_WEIXIN;
	private CheckBox ckWeiXinPay;
	private CheckBox ckZhiFuBaoPay;
	private String vipMoney;
	/**
	 * Province list handed to the picker as its "arg1" extra; only showProvice assigns it, so it
	 * is null until a TASK_LOAD result arrives.
	 */
	private List<Province> mListPro;

	// 业务
	private UserBusiness mUserBusiness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_vip_card_order_layout);
		setTitleBar("会员卡购买");
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		// The price string is shown and sent unchanged; the null check keeps a missing car extra
		// from failing the cast, leaving mCar null and the plate fields empty.
		vipMoney = getIntent().getStringExtra("arg1");
		Serializable carObj = getIntent().getSerializableExtra("arg2");
		mCar = carObj == null ? null : (Car) carObj;
		initView();
	}

	private void initView() {
		viewHolder = new ViewHolder(findViewById(R.id.layLMain), this);
		// Price label, e.g. vipMoney "99" shows the prefix, then 99, then the fullwidth yuan sign.
		viewHolder.setText(R.id.txtMemberCardPrice, "金额:" + vipMoney
				+ "\uffe5");
		viewHolder.setOnClickListener(R.id.txtProvince);
		mEdtCarNo = (EditText) viewHolder.getView(R.id.edtCarNo);
		mEdtCarNo.setTransformationMethod(new AllCapTransformationMethod());
		txtProvince = (TextView) viewHolder.getView(R.id.txtProvince);
		// Both the row layouts and the checkboxes themselves route to onClick, so a tap on either
		// one switches the pair.
		viewHolder.setOnClickListener(R.id.layWeiXinPay);
		ckWeiXinPay = (CheckBox) viewHolder.getView(R.id.ckWeiXinPay);
		ckWeiXinPay.setOnClickListener(this);
		viewHolder.setOnClickListener(R.id.layZhiFuBaoPay);
		ckZhiFuBaoPay = (CheckBox) viewHolder.getView(R.id.ckZhiFuBaoPay);
		ckZhiFuBaoPay.setOnClickListener(this);
		viewHolder.setOnClickListener(R.id.btnPay);
		if (mCar != null) {
			mProvinceId = mCar.getProvinceId();
			mCityCode = mCar.getCode();
			// With no province the prefix text stays empty, which later blocks the pay check;
			// otherwise it shows the province followed by the city code, e.g. code "A" appended to
			// the province text.
			if (TextUtils.isEmpty(mCar.getProvince())) {
				txtProvince.setText("");
			} else {
				txtProvince.setText(mCar.getProvince() + mCityCode);
			}
			mEdtCarNo.setText(mCar.getCarno());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens the picker with the current list, which may be null; the chosen City comes back
		// through onActivityResult.
		case R.id.txtProvince:
			intent = new Intent(this.getApplicationContext(),
					CarProvinceChoiceActivity.class);
			intent.putExtra("arg1", (Serializable) mListPro);
			this.startActivityForResult(intent, AppConstant.REQUEST_CHOICE_PROVINCE);
			break;
		case R.id.layWeiXinPay:
		case R.id.ckWeiXinPay:
			// Both checkboxes are set explicitly because a checkbox click toggles only itself,
			// which could leave both checked or neither.
			payName = AppConstant.PAY_TYPE_WEIXIN;
			ckWeiXinPay.setChecked(true);
			ckZhiFuBaoPay.setChecked(false);
			break;
		case R.id.layZhiFuBaoPay:
		case R.id.ckZhiFuBaoPay:
			payName = AppConstant.PAY_TYPE_ZHIFUBAO;
			ckWeiXinPay.setChecked(false);
			ckZhiFuBaoPay.setChecked(true);
			break;
		case R.id.btnPay:
			// Only the visible prefix text and the typed plate are checked; mProvinceId and
			// mCityCode are not.
			if (TextUtils.isEmpty(txtProvince.getText().toString())
					|| TextUtils.isEmpty(mEdtCarNo.getText().toString())) {
				ToastUtil.showToast("请输入车牌号码！");
			} else {
				// Disabling the button prevents a second order while the request runs;
				// reqeustFailure and reqeustNotNet restore it.
				viewHolder.setEnabled(R.id.btnPay, false);
				viewHolder.setBackground(R.id.btnPay, R.drawable.btn_gray_bg);
				// 订单对象
				mVipCardOrder = new VipCardOrder(payName, vipMoney, mProvinceId,
						mCityCode, mEdtCarNo.getText().toString());

				// Task id 109 selects the order branch in reqeustSuccess.
				mUserBusiness.createVipCardOrder(
						109,
						getString(R.string.tips_action), mVipCardOrder);
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		switch (taskId) {
		case 109:
			ToastUtil.showToast("订单提交成功");
			ActivityManager.addActivityToList(this);
			// A null result or result object skips payment, leaving the button disabled and the
			// page open.
			VipCardOrder order = result == null ? null : (VipCardOrder) result
					.getResultObj();
			if (order != null && mVipCardOrder != null) {
				mVipCardOrder.setId(order.getOrderId());
				mVipCardOrder.setOrderNo(order.getOrderNo());
				mVipCardOrder.setPayFor(AppConstant.PAY_FOR_BUG_VIP_CARD);
				// Payment starts only for a positive amount: "0" or "0.00" closes the page
				// directly, while "99" calls PayUtil.pay.
				if (!TextUtils.isEmpty(mVipCardOrder.getPayMoney())
						&& Double.valueOf(mVipCardOrder.getPayMoney()) > 0) {
					PayUtil.pay(this, mVipCardOrder,false);
				} else {
					this.finish();
				}
			}
			break;
		// TASK_LOAD results carry the province list.
		case ActionConstant.TASK_LOAD:
			showProvice(result);
			break;
		default:
			break;

		}
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {
		// Any failure restores the enabled state and normal background that onClick replaced.
		viewHolder.setEnabled(R.id.btnPay, true);
		viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {
		viewHolder.setEnabled(R.id.btnPay, true);
		viewHolder.setBackground(R.id.btnPay, R.drawable.btn_green_corner_bg);
	}

	@Override
	protected void clickBack() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK with a City extra changes anything; the request code is not checked, so
		// any such result updates the prefix.
		if (resultCode == Activity.RESULT_OK) {
			Serializable citySer = data == null ? null : data
					.getSerializableExtra("arg1");
			City city = citySer == null ? null : (City) citySer;
			if (city != null) {
				// The city's parent id becomes the province id and its first letter the city code;
				// e.g. first letter "B" shows the city name followed by B.
				mProvinceId = city.getParentId();
				mCityCode = city.getFirstLetter();
				txtProvince.setText(city.getName() + mCityCode);
			}
		}

	}

	@SuppressWarnings("unchecked")
	private void showProvice(ResultInfo result) {
		// Takes the first province as the default: its id becomes mProvinceId and its code the
		// prefix text, while mCityCode keeps its earlier value.
		if (result != null && result.getResultObj() != null) {
			mListPro = (List<Province>) result.getResultObj();
			if (mListPro != null && mListPro.size() > 0) {
				Province pro = mListPro.get(0);
				if (pro != null) {
					mProvinceId = pro.getId();
					txtProvince.setText(pro.getCode());
				}
			}
		}
	}

	/**
	 * Hides the keyboard attached to the view's window, only when the input method manager reports
	 * itself active.
	 */
	protected void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
