/*
 * Collects the plate, frame number, engine number and query city, then opens
 * WeizhangResultActivity with a CarInfo for a traffic-violation lookup. onCreateView starts
 * WeizhangIntentService with app credentials. The chooser screens are started on the host
 * activity, so their results have to be handed to showChoiceResult, which fills in the plate
 * prefix, the plate number or the query city. violationQuery checks the fields in a fixed order
 * and stops at the first missing or malformed one.
 */
package com.solnelio.car.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.base.BaseFragment;
import com.solnelio.car.base.MyApplication;
import com.solnelio.car.bean.Car;
import com.solnelio.car.bean.City;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.constant.AppConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.ui.activity.CarProvinceChoiceActivity;
import com.solnelio.car.ui.activity.ChoiceProvinceListActivity;
import com.solnelio.car.ui.activity.MyCarGarageActivity;
import com.solnelio.car.ui.activity.WeizhangResultActivity;
import com.solnelio.car.util.ToastUtil;
import com.solnelio.car.util.ValidateUtil;
import com.cheshouye.api.client.WeizhangClient;
import com.cheshouye.api.client.WeizhangIntentService;
import com.cheshouye.api.client.json.CarInfo;
import com.cheshouye.api.client.json.CityInfoJson;
import com.cheshouye.api.client.json.InputConfigJson;

/**
 * 违章查询Fragment
 * 
 */
public class ViolationQueryFragment extends BaseFragment implements View.OnClickListener {

	// 布局相关
	private ViewHolder mViewHolder;

	private TextView txtProvince;
	private EditText mEdtCarNo;// 车牌
	private EditText mEdtCarriageNumber;// 车架号
	private EditText mEdtEngineNo;//发动机
	private TextView txtQueryRegion;//查询地区
	
	/**
	 * City id for the lookup; 0 means no city has been accepted yet, and the query is blocked.
	 */
	private int mQueryRegion;
	/** 车牌省份 */
	private String mProvinceCode;
	/** 车牌字母 */
	private String mCityCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_violation_query_layout, null);
		// UI初始化
		initView(view);
		
		// 违章查询，需要传递的condition参数
		Intent weizhangIntent = new Intent(getActivity(), WeizhangIntentService.class);
		// The service is started each time the view is created, carrying the appId and appKey
		// extras.
		weizhangIntent.putExtra("appId", 0);
		weizhangIntent.putExtra("appKey", "YOUR_APP_KEY");
		getActivity().startService(weizhangIntent);
		return view;
	}

	/**
	 * 初始化
	 */
	private void initView(View view) {
		mViewHolder = new ViewHolder(view, this);
		// 我的车库
		mViewHolder.setOnClickListener(R.id.lblMyGarage);
		txtProvince = (TextView) mViewHolder.setOnClickListener(R.id.txtProvince);
		mEdtCarNo = (EditText) mViewHolder.getView(R.id.edtCarNo);
		mEdtCarriageNumber = (EditText) mViewHolder.getView(R.id.edtCarriageNumber);
		mEdtEngineNo = (EditText) mViewHolder.getView(R.id.edtEngineNo);
		mViewHolder.setOnClickListener(R.id.layQueryRegion);
		mViewHolder.setOnClickListener(R.id.btnSearch);
		txtQueryRegion = (TextView) mViewHolder.getView(R.id.txtQueryRegion);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//车牌省份选择
		case R.id.txtProvince:
			Intent intent = new Intent(MyApplication.getContext(), CarProvinceChoiceActivity.class);
			// Started on the activity, so the result arrives in the activity's onActivityResult;
			// it must be passed to showChoiceResult for this form to update.
			getActivity().startActivityForResult(intent, AppConstant.REQUEST_CHOICE_PROVINCE);
			break;
		//我的车库
		case R.id.lblMyGarage:
			// Unlike the other entries, the garage needs a login. Request code 101 matches the Car
			// case in showChoiceResult.
			if (ValidateUtil.isLoginAndLogin(getActivity())) {
				Intent garageIntent = new Intent(MyApplication.getContext(), MyCarGarageActivity.class);
				garageIntent.putExtra("arg1", 1);
				getActivity().startActivityForResult(garageIntent, 101);
			}
			break;
		case R.id.layQueryRegion:
			Intent regionIntent = new Intent(MyApplication.getContext(), ChoiceProvinceListActivity.class);
			getActivity().startActivityForResult(regionIntent, AppConstant.REQUEST_CHOICE_SEARCH_CITY);
			break;
		//查询
		case R.id.btnSearch:
			violationQuery();
			break;
		default:
			break;
		}
	}

	/**
	 * 违章查询
	 */
	private void violationQuery() {
		//验证
		//车牌信息不能为空
		if (ValidateUtil.isValidateEmpty(mProvinceCode, "车牌省份") && ValidateUtil.isValidateEmpty(mCityCode, "车牌字母城市")) {
			// Each check runs only when the previous isValidateEmpty call returned true, so the
			// first field that fails ends the method.
			String carno = mEdtCarNo.getText().toString();
			if (ValidateUtil.isValidateEmpty(carno, "车牌号")) {
				String carriageCode = mEdtCarriageNumber.getText().toString();
				//车架号不能为空
				if (ValidateUtil.isValidateEmpty(carriageCode, "车架号码")) {
					//车架号码只能输入后6位
					if (carriageCode.length() < 6 || carriageCode.length() > 6) {
						// The length must be exactly 6. For example, a 7-character frame number
						// shows this toast and returns without checking any later field.
						ToastUtil.showToast("请输入车架号后6位");
						return;
					}
					// 发动机号不能为空
					String engineCode = mEdtEngineNo.getText().toString();
					if (ValidateUtil.isValidateEmpty(engineCode, "发动机号")) {
						//发动机只能输入后6位
						if (engineCode.length() < 6 || engineCode.length() > 6) {
							// The same exact-six rule applies to the engine number.
							ToastUtil.showToast("请输入发动机号后6位");
							return;
						}
						// mQueryRegion stays 0 until setQueryItem accepts a city.
						if (mQueryRegion == 0) {
							ToastUtil.showToast("请选择查询地区");
							return;
						}
						
						//传入car信息
						CarInfo carInfo=new CarInfo();
						carInfo.setCity_id(mQueryRegion);
						// The plate is the prefix, then the letter, then the typed number; for
						// example "X" + "B" + "12345" gives "XB12345".
						carInfo.setChepai_no(mProvinceCode + mCityCode + carno);
						carInfo.setChejia_no(carriageCode);
						carInfo.setEngine_no(engineCode);
						
						//违章查询跳转
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putSerializable("carInfo", carInfo);
						intent.putExtras(bundle);
						// The displayed region name goes as arg1, alongside the serialized
						// CarInfo.
						intent.putExtra("arg1", txtQueryRegion.getText().toString());
						intent.setClass(MyApplication.getContext(), WeizhangResultActivity.class);
						startActivity(intent);
					}
				} 
			}
		}
	}

	@Override
	public void reqeustSuccess(int requestId, int operType, ResultInfo resultInfo, int viewId) {
	}

	@Override
	public void reqeustFailure(int requestId, int operType, int viewId) {
	}

	@Override
	public void reqeustNotNet(int requestId, int operType) {
	}

	/**
	 * 显示返回结果
	 * 
	 * @param requestCode
	 * @param data
	 */
	public void showChoiceResult(int requestCode, Intent data) {
		Car car = null;
		City city = null;
		// data must be non-null. choice is null when arg1 is absent, and in that case the Car and
		// City cases change nothing.
		Object choice = data.getSerializableExtra("arg1");
		switch (requestCode) {
		case 101:
			if (choice != null) {
				car = (Car) choice;
			}
			if (car != null) {
				// A saved car fills in the prefix, the letter and the plate number, replacing
				// whatever was typed.
				mProvinceCode = car.getProvince();
				mCityCode = car.getCode();
				txtProvince.setText(mProvinceCode + mCityCode);
				mEdtCarNo.setText(car.getCarno());
			}
			break;
		case AppConstant.REQUEST_CHOICE_PROVINCE:
			if (choice != null) {
				city = (City) choice;
			}
			if (city != null) {
				// A picked province sets only the prefix and the letter; the typed plate number
				// stays.
				mProvinceCode = city.getName();
				mCityCode = city.getFirstLetter();
				txtProvince.setText(mProvinceCode + mCityCode);
			}
			break;
		case AppConstant.REQUEST_CHOICE_SEARCH_CITY:
			Bundle bundle = data.getExtras();
			// city_id arrives as a string in the extras and must parse as an integer, because
			// Integer.parseInt throws otherwise.
			String cityId = bundle.getString("city_id");
			setQueryItem(Integer.parseInt(cityId));
			break;
		default:
			break;
		}
	}
	
	private void setQueryItem(int cityId) {
		InputConfigJson config = WeizhangClient.getInputConfig(cityId);
		// A city without an input config from WeizhangClient is ignored, leaving the shown region
		// and mQueryRegion unchanged.
		if (config != null) {
			CityInfoJson cityInfo = WeizhangClient.getCity(cityId);
			txtQueryRegion.setText(cityInfo.getCity_name());
			mQueryRegion = cityId;
		}
	}
}
