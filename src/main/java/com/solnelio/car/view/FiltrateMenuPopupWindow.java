/*
 * Shows a full-screen popup over a dimmed background with four sort choices, each made of a
 * clickable label and a check box. A click on a label, or a check-box change routed to this
 * listener, dismisses the popup, marks only the matching check box and reports a type number from
 * 0 to 3 to the listener given at construction. The check marks live in the reused content view,
 * so the last choice is still shown the next time the popup opens.
 */
package com.solnelio.car.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.ui.ViewHolder;

@SuppressLint("ViewConstructor")
public class FiltrateMenuPopupWindow extends PopupWindow implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	
	private View mView;
	private Activity mContext;
	private String brand,model;
	private TextView txtBrand,txtModel;
	private CheckBox imgDefault,imgDistance,imgComment,imgPrice;
	private ClickFiltrateListener mFiltrateListener;

	public FiltrateMenuPopupWindow(Activity context,ClickFiltrateListener filtrateListener) {
		super(context);
		mContext = context;
		mFiltrateListener = filtrateListener;
		init(context);
	}
	
	/**
	 * Inflates the menu layout and registers this window as the click listener for the two header
	 * labels and the four sort labels through ViewHolder.
	 */
	private void init(Activity context) {
		mView = LayoutInflater.from(context).inflate(R.layout.view_filtrate_menu_layout, null);
		ViewHolder holder = new ViewHolder(mView, this);
		txtBrand = (TextView) holder.setOnClickListener(R.id.txtBrand);
		txtModel = (TextView) holder.setOnClickListener(R.id.txtModel);
		holder.setOnClickListener(R.id.txtDefault);
		holder.setOnClickListener(R.id.txtDistance);
		holder.setOnClickListener(R.id.txtComment);
		holder.setOnClickListener(R.id.txtPrice);
		imgDefault = (CheckBox) holder.getView(R.id.imgDefault);
		imgDistance = (CheckBox) holder.getView(R.id.imgDistance);
		imgComment = (CheckBox) holder.getView(R.id.imgComment);
		imgPrice = (CheckBox) holder.getView(R.id.imgPrice);
		// This must run after all four check boxes are assigned, because checkOnly touches every
		// one of them; it makes the default choice appear selected on first display.
		checkOnly(imgDefault);
		
		this.setContentView(mView);
		this.setWidth(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// This is an ARGB colour of black with partial alpha, so the screen behind the menu shows
		// through dimmed.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
	}
	
	@Override
	public void onClick(View v) {
		// The popup closes before the choice is handled, so a single tap both picks the sort and
		// hides the menu.
		dismiss();
		// Any id that matches no case leaves typeId at 0, so the listener then receives the
		// default sort.
		int typeId = 0;
		switch (v.getId()) {
			case R.id.txtDistance:
				typeId = 1;
				checkOnly(imgDistance);
				break;
			case R.id.txtComment:
				typeId = 2;
				checkOnly(imgComment);
				break;
			case R.id.txtPrice:
				typeId = 3;
				checkOnly(imgPrice);
				break;
			case R.id.txtDefault:
				typeId = 0;
				checkOnly(imgDefault);
				break;
		default:
			break;
		}
		
		if(typeId >= 0 && mFiltrateListener != null){
			mFiltrateListener.filtrate(typeId);
		}
	}

	/**
	 * Clears all four boxes and then checks the given one, so exactly one box stays checked.
	 */
	private void checkOnly(CheckBox checkBox) {
		imgDefault.setChecked(false);
		imgDistance.setChecked(false);
		imgComment.setChecked(false);
		imgPrice.setChecked(false);
		checkBox.setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean isCheck) {
		dismiss();
		int typeId = 0;
		switch (view.getId()) {
			case R.id.imgDefault:
				typeId = 0;
				checkOnly(imgDefault);
				break;
			case R.id.imgDistance:
				typeId = 1;
				checkOnly(imgDistance);
				break;
			case R.id.imgComment:
				typeId = 2;
				checkOnly(imgComment);
				break;
			case R.id.imgPrice:
				typeId = 3;
				checkOnly(imgPrice);
				break;
			default:
				break;
		}
		if(typeId >= 0 && mFiltrateListener != null){
			mFiltrateListener.filtrate(typeId);
		}
	}
	
	/**
	 * The receiving screen implements this callback; it gets 0 for default, 1 for distance, 2 for
	 * comment and 3 for price.
	 */
	public interface ClickFiltrateListener{
		public void filtrate(int typeId);
	}
}
