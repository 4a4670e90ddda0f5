/*
 * Adds a new car or edits an existing one. With no Car extra it adds a car; otherwise it prefills
 * the form from the passed Car and sends an update. Province/city, brand and model are each picked
 * in a chooser screen started for a result, and onActivityResult copies the chosen ids into the
 * m*Id fields that addCar later reads. addCar validates the fields in order and hands a new Car
 * plus mType to CarBusiness. A TASK_ACTION success returns RESULT_OK and closes the screen.
 */
package com.solnelio.car.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.Car;
import com.solnelio.car.bean.CarBrand;
import com.solnelio.car.bean.CarModel;
import com.solnelio.car.bean.City;
import com.solnelio.car.bean.Province;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.CarBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.ValidateUtil;
import com.solnelio.car.view.AllCapTransformationMethod;

import java.io.Serializable;
import java.util.List;

/**
 * 添加、修改车辆信息
 * 
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	private Car mCar;
	private EditText mEdtCarNo;
	private TextView txtProvince, txtModel, txtBrand;
	private String mProvinceId, mModelsId, mBrandId, mCityCode;
	private CarBusiness mCarBusiness;
	private ViewHolder mViewHolder;
	/**
	 * Sent with every save request; onCreate switches it to "2" when a Car extra is present.
	 */
	private String mType = "1";// 1 新增 2修改
	/**
	 * Stays null until a TASK_LOAD result reaches showProvice, and is passed unchanged to the
	 * province chooser.
	 */
	private List<Province> mListPro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCarBusiness = new CarBusiness(getApplicationContext(), mHandler);
		setContentView(R.layout.activity_add_car_layout);
		Serializable mSeriableCar = getIntent().getSerializableExtra("arg1");
		// A non-null Car puts the screen in edit mode; initView copies its fields into the form,
		// so it must run after this assignment.
		mCar = mSeriableCar == null ? null : (Car) mSeriableCar;
		if (mCar == null) {
			setTitleBar(R.string.index_add_car_info);
		} else {
			setTitleBar(R.string.index_update_car_info);
			this.mType = "2";
		}
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		View view = findViewById(R.id.laLMain);
		mViewHolder = new ViewHolder(view, this);
		mViewHolder.setOnClickListener(R.id.txtProvince);
		mViewHolder.setOnClickListener(R.id.layModel);
		mEdtCarNo = (EditText) mViewHolder.getView(R.id.edtCarNo);
		mEdtCarNo.setTransformationMethod(new AllCapTransformationMethod());// 输入大写英文
		mViewHolder.setOnClickListener(R.id.layBrand);
		mViewHolder.setOnClickListener(R.id.layModel);
		mViewHolder.setOnClickListener(R.id.btnSave);
		txtProvince = (TextView) mViewHolder.getView(R.id.txtProvince);
		txtModel = (TextView) mViewHolder.getView(R.id.txtModel);
		txtBrand = (TextView) mViewHolder.getView(R.id.txtBrand);
		if (mCar != null) {
			mProvinceId = mCar.getProvinceId();
			mCityCode = mCar.getCode();
			// The label shows the province name followed by the city letter code, the same format
			// onActivityResult uses for a chosen city.
			txtProvince.setText(mCar.getProvince() + mCityCode);
			mEdtCarNo.setText(mCar.getCarno());
			mBrandId = mCar.getBrandId();
			txtBrand.setText(mCar.getBrand());
			mModelsId = mCar.getModelsId();
			txtModel.setText(mCar.getModels());
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.txtProvince:
			intent = new Intent(getApplicationContext(),
					CarProvinceChoiceActivity.class);
			intent.putExtra("arg1", (Serializable) mListPro);
			startActivityForResult(intent, AppConstant.REQUEST_CHOICE_PROVINCE);
			break;
		case R.id.layBrand:
			intent = new Intent(getApplicationContext(),
					CarBrandChoiceAcitity.class);
			startActivityForResult(intent, AppConstant.REQUEST_CHOICE_BRAND);
			break;
		case R.id.layModel:
			// The list of models depends on the brand, so the model chooser opens only once a
			// brand id is set, and it receives that id.
			if (!TextUtils.isEmpty(mBrandId)) {
				intent = new Intent(getApplicationContext(),
						CarModelChoiceActivity.class);
				intent.putExtra("arg1", mBrandId);
				startActivityForResult(intent, AppConstant.REQUEST_CHOICE_MODEL);
			} else
				ToastUtil.showToast("请先选择品牌车系");
			break;
		case R.id.btnSave:
			addCar();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加车辆信息
	 */
	private void addCar() {
		// The checks run left to right and && stops at the first one that returns false, so only
		// the first missing field is reported. For example, with a province set but no city code,
		// the car number is never read.
		if (ValidateUtil.isValidateEmpty(mProvinceId, "车牌省份")
				&& ValidateUtil.isValidateEmpty(mCityCode, "车牌字母城市")) {
			String carno = mEdtCarNo.getText().toString();
			if (ValidateUtil.isValidateEmpty(carno, "车牌号")
					&& ValidateUtil.isValidateEmpty(mBrandId, "品牌")
					&& ValidateUtil.isValidateEmpty(mModelsId, "车型")) {
				Car car = new Car(mBrandId, mModelsId, mProvinceId, mCityCode,
						carno);
				// In edit mode the new Car carries the original id, so the request targets the
				// existing record.
				if (mCar != null) {
					car.setId(mCar.getId());
				}
				mCarBusiness.addCar(ActionConstant.TASK_ACTION,
						getString(R.string.tips_action), car, mType);// 添加车辆信息
			}
		}
	}

	@Override
	protected void clickBack() {
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result,
			int viewId) {
		switch (taskId) {
		case ActionConstant.TASK_LOAD:// 获取省份信息
			showProvice(result);
			break;
		case ActionConstant.TASK_ACTION:// 添加车辆信息
			// A non-null mCar means edit mode, so the toast reports an update rather than an add.
			if (mCar != null) {
				ToastUtil.showToast("修改成功!");
			} else {
				ToastUtil.showToast("添加成功!");
			}
			setResult(Activity.RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Takes the first province of the loaded list as the default. It sets mProvinceId and shows
	 * that province's code, but it leaves mCityCode unchanged.
	 */
	private void showProvice(ResultInfo result) {
		if (result != null && result.getResultObj() != null) {
			mListPro = (List<Province>) result.getResultObj();
			if (mListPro != null && mListPro.size() > 0) {
				Province province = mListPro.get(0);
				if (province != null) {
					mProvinceId = province.getId();
					txtProvince.setText(province.getCode());
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Serializable seriable = null;
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled chooser, or one that returns no data, leaves every field as it was.
		if (resultCode == Activity.RESULT_OK && data != null) {
			seriable = data.getSerializableExtra("arg1");
			switch (requestCode) {
			case AppConstant.REQUEST_CHOICE_MODEL:// 车系
				CarModel carModel = seriable == null ? null
						: (CarModel) seriable;
				if (carModel != null) {
					mModelsId = carModel.getId();
					txtModel.setText(carModel.getName());
				}
				break;
			case AppConstant.REQUEST_CHOICE_BRAND:// 品牌
				CarBrand carBrand = seriable == null ? null
						: (CarBrand) seriable;
				if (carBrand != null) {
					mBrandId = carBrand.getId();
					txtBrand.setText(carBrand.getName());
					// A new brand makes the old model invalid, so the model id and label are
					// cleared. For example, switching brand after a model was picked means a model
					// must be chosen again before saving passes validation.
					mModelsId = "";
					txtModel.setText("");
				}
				break;
			case AppConstant.REQUEST_CHOICE_PROVINCE:// 车牌省份城市
				// The province id and the city code both come from the single City returned, so
				// picking a city replaces both at once.
				City city = seriable == null ? null : (City) seriable;
				if (city != null) {
					mProvinceId = city.getParentId();// 这里存储的是省的id
					mCityCode = city.getFirstLetter();// 这里存储的是城市缩写
					txtProvince.setText(city.getName() + mCityCode);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

}
