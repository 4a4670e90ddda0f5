/*
 * Second step of the quote flow. It receives the InsuranceInfo built by InsuranceBaseInfoActivity
 * under "arg1", lets the user tick cover types and pick amounts and an insurer from spinners, and
 * submits the combined record through UserBusiness.addInsurance. Each spinner's listener stores a
 * code for the current choice in a String field. next() then copies those fields, plus "1"/"0"
 * checkbox flags, into insuranceInfo. When the request succeeds, reqeustSuccess opens
 * CommitSuccessActivity tagged "addInsurance"; the failure and no-network callbacks do nothing.
 */
package com.solnelio.car.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.solnelio.car.R;
import com.solnelio.car.base.ActivityManager;
import com.solnelio.car.base.BaseActivity;
import com.solnelio.car.bean.InsuranceInfo;
import com.solnelio.car.bean.ResultInfo;
import com.solnelio.car.business.UserBusiness;
import com.solnelio.car.constant.ActionConstant;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class InsuranceContentActivity extends BaseActivity implements View.OnClickListener{
	private UserBusiness mUserBusiness;
	private CheckBox ckChesunxian;
	private CheckBox ckSanzhexian;
	private CheckBox ckJsyxian;
	private CheckBox ckCkxian;
	private CheckBox ckDaoqiangxian;
	private CheckBox ckBolixian;
	private CheckBox ckCsbj;
	private CheckBox ckDsbj;
	private CheckBox ckRybj;
	private CheckBox ckDqbj;
	private Spinner spTbdsz;
	private Spinner spTbjsy;
	private Spinner spTbck;
	private Spinner spTbboli;
	private Spinner spBxgs;
	private ArrayList<String> tbdszList;
	private ArrayList<String> tbjsyList;
	private ArrayList<String> tbckList;
	private ArrayList<String> tbboliList;
	private ArrayList<String> bxgsList;
	/**
	 * Labels shown in the spinners. The listeners index these arrays with the selected position,
	 * so the order here decides which code is sent for each choice.
	 */
	private String[] tbdszStrs = new String[]{"5万","10万","15万","20万","30万","50万","100万"};
	private String[] tbjsyStrs = new String[]{"1万","2万","5万","10万"};
	private String[] tbckStrs = new String[]{"1万","2万","5万","10万"};
	private String[] tbboliStrs = new String[]{"国产","进口"};
	private String[] bxgsStrs = new String[]{"不限","太平洋保险","中国人保","平安保险","其它"};
	/**
	 * These five code fields stay null until their spinner's listener first fires, and next()
	 * sends whatever they hold at that moment.
	 */
	private String dsz;//第三责任险
	private String jsy;//驾驶员座位险
	private String ck;//车上货物责任险
	private String boli;//玻璃险
	private String bxgs;
	private InsuranceInfo insuranceInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insurance_content_layout);
		setTitleBar("车险报价");
		mUserBusiness = new UserBusiness(getApplicationContext(), mHandler);
		Serializable insuranceObj = getIntent().getSerializableExtra("arg1");
		// Falls back to an empty InsuranceInfo when the activity is opened without the extra, so
		// next() can still fill it, though the base-info fields stay unset.
		insuranceInfo =  insuranceObj == null ? new InsuranceInfo() : (InsuranceInfo)insuranceObj;
		initView();
	}
	
	/**
	 * 
	 * @desc 初始化View
	 */
	private void initView() {
		View view = findViewById(R.id.layMain);
		ViewHolder viewHolder = new ViewHolder(view, this);
		ckChesunxian = (CheckBox) viewHolder.getView(R.id.ckChesunxian);
		spTbdsz = (Spinner) viewHolder.getView(R.id.spTbdsz);
		ckSanzhexian = (CheckBox) viewHolder.getView(R.id.ckSanzhexian);
		// Each spinner gets its own list copied from the label array, and the adapter shows it
		// with the shared view_spinner_item layout.
		tbdszList = new ArrayList<String>(Arrays.asList(tbdszStrs));
		ArrayAdapter<String> tbdszAdapter = new ArrayAdapter<String>(this,R.layout.view_spinner_item, tbdszList);
		spTbdsz.setAdapter(tbdszAdapter);
		spTbdsz.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
				// Strips the unit character so only the number is sent, e.g. "10万" becomes "10"
				// and "100万" becomes "100".
				dsz = tbdszStrs[position].replace("万", "");
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		spTbjsy = (Spinner) viewHolder.getView(R.id.spTbjsy);
		ckJsyxian = (CheckBox) viewHolder.getView(R.id.ckJsyxian);
		tbjsyList = new ArrayList<String>(Arrays.asList(tbjsyStrs));
		ArrayAdapter<String> tbjsyAdapter = new ArrayAdapter<String>(this,R.layout.view_spinner_item, tbjsyList);
		spTbjsy.setAdapter(tbjsyAdapter);
		spTbjsy.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
				// Same unit stripping as the third-party amount, e.g. "5万" becomes "5".
				jsy = tbjsyStrs[position].replace("万", "");
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		spTbck = (Spinner) viewHolder.getView(R.id.spTbck);
		ckCkxian = (CheckBox) viewHolder.getView(R.id.ckCkxian);
		tbckList = new ArrayList<String>(Arrays.asList(tbckStrs));
		ArrayAdapter<String> tbckAdapter = new ArrayAdapter<String>(this,R.layout.view_spinner_item, tbckList);
		spTbck.setAdapter(tbckAdapter);
		spTbck.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
				ck = tbckStrs[position].replace("万", "");
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		ckDaoqiangxian = (CheckBox) viewHolder.getView(R.id.ckDaoqiangxian);
		spTbboli = (Spinner) viewHolder.getView(R.id.spTbboli);
		ckBolixian = (CheckBox) viewHolder.getView(R.id.ckBolixian);
		tbboliList = new ArrayList<String>(Arrays.asList(tbboliStrs));
		ArrayAdapter<String> tbboliAdapter = new ArrayAdapter<String>(this,R.layout.view_spinner_item, tbboliList);
		spTbboli.setAdapter(tbboliAdapter);
		spTbboli.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
				// Sends the index rather than the label: the first entry gives "0" and the second
				// gives "1".
				boli = position + "";
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		ckCsbj = (CheckBox) viewHolder.getView(R.id.ckCsbj);
		ckDsbj = (CheckBox) viewHolder.getView(R.id.ckDsbj);
		ckRybj = (CheckBox) viewHolder.getView(R.id.ckRybj);
		ckDqbj = (CheckBox) viewHolder.getView(R.id.ckDqbj);
		spBxgs = (Spinner) viewHolder.getView(R.id.spBxgs);
		bxgsList = new ArrayList<String>(Arrays.asList(bxgsStrs));
		ArrayAdapter<String> bxgsAdapter = new ArrayAdapter<String>(this,R.layout.view_spinner_item, bxgsList);
		spBxgs.setAdapter(bxgsAdapter);
		spBxgs.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
				// Maps the insurer position to a code: positions 0 to 3 give "1" to "4", and the
				// last entry, position 4, gives "99". Any other position leaves bxgs unchanged.
				switch (position) {
				case 0:
					bxgs = "1";
					break;
				case 1:
					bxgs = "2";
					break;
				case 2:
					bxgs = "3";
					break;
				case 3:
					bxgs = "4";
					break;
				case 4:
					bxgs = "99";
					break;
				default:
					break;
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});
		viewHolder.setOnClickListener(R.id.btnNext);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNext:
			ActivityManager.addActivityToList(this);
			next();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * @desc 提交车险信息
	 */
	private void next() {
		// Rejects the submission with a toast when none of the ten checkboxes is ticked; a single
		// ticked box is enough to continue.
		if (!ckChesunxian.isChecked() && !ckSanzhexian.isChecked() 
				&& !ckJsyxian.isChecked() && !ckCkxian.isChecked()
				&& !ckDaoqiangxian.isChecked() && !ckBolixian.isChecked()
				&& !ckCsbj.isChecked()&& !ckDsbj.isChecked()
				&& !ckRybj.isChecked()&& !ckDqbj.isChecked()) {
			ToastUtil.showToast("请选择一种保险！");
		} else {
			// Each checkbox becomes "1" when ticked and "0" otherwise. The amount codes are sent
			// whether or not the matching cover is ticked.
			insuranceInfo.setChesunxian(ckChesunxian.isChecked() ? "1" : "0");
			insuranceInfo.setTbdsz(dsz);
			insuranceInfo.setSanzhexian(ckSanzhexian.isChecked() ? "1" : "0");
			insuranceInfo.setTbjsy(jsy);
			insuranceInfo.setJsyxian(ckJsyxian.isChecked() ? "1" : "0");
			insuranceInfo.setTbck(ck);
			insuranceInfo.setCkxian(ckCkxian.isChecked() ? "1" : "0");
			insuranceInfo.setDaoqiangxian(ckDaoqiangxian.isChecked() ? "1" : "0");
			insuranceInfo.setTbboli(boli);
			insuranceInfo.setBolixian(ckBolixian.isChecked() ? "1" : "0");
			insuranceInfo.setCsbj(ckCsbj.isChecked() ? "1" : "0");
			insuranceInfo.setDsbj(ckDsbj.isChecked() ? "1" : "0");
			insuranceInfo.setRybj(ckRybj.isChecked() ? "1" : "0");
			insuranceInfo.setDqbj(ckDqbj.isChecked() ? "1" : "0");
			insuranceInfo.setBxgs(bxgs);
			// UserBusiness was built with this activity's mHandler, and a successful reply is
			// handled by reqeustSuccess below.
			mUserBusiness.addInsurance(ActionConstant.TASK_ACTION, getString(R.string.tips_action), insuranceInfo);
		}
	}

	@Override
	public void reqeustSuccess(int taskId, int operType, ResultInfo result, int viewId) {
		// Tells the success screen which flow finished through the "arg1" extra. This screen is
		// not finished, so it stays on the back stack.
		Intent intent = new Intent(this, CommitSuccessActivity.class);
		intent.putExtra("arg1", "addInsurance");
		startActivity(intent);
	}

	@Override
	public void reqeustFailure(int taskId, int operType, int viewId) {

	}

	@Override
	public void reqeustNotNet(int taskId, int operType) {

	}

	@Override
	protected void clickBack() {
		
	}	
}
