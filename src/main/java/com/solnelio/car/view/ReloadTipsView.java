/*
 * Overlay shown over a list in one of two states. The loading state shows a spinning animation,
 * and the failure state shows a tip with reload text; goneView hides the overlay once data
 * arrives. A tap while the reload text is visible switches back to the spinner and calls the
 * listener's reloadData.
 */
package com.solnelio.car.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelio.car.R;

/**
 * 功能:加载进度的凹点与文字的提示view
 */
public class ReloadTipsView extends RelativeLayout {
	private View mView;
	private TextView mTxtTip, mtxtReload;
	private ImageView mSpinnerImageView;

	public ReloadTipsView(Context context) {
		super(context);
		init(context);
	}

	public ReloadTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With attachToRoot true, inflate returns this view, so mView is the overlay itself, and
		// setting its visibility hides or shows the whole overlay.
		mView = inflater.inflate(R.layout.view_load_tips_layout, this, true);
		mView.setBackgroundColor(Color.WHITE);
		mTxtTip = (TextView) mView.findViewById(R.id.txtTip);
		mtxtReload = (TextView) mView.findViewById(R.id.tvLoad);
		mSpinnerImageView = (ImageView) mView.findViewById(R.id.spinnerImageView);
	}
	
	//设置背景
	public void setBackground(int resid){
		if(resid>0){
			mView.setBackgroundResource(resid);
		}
	}

	public void setTextTip(String str) {
		mTxtTip.setText(str);
	}

	/**
	 * A null listener leaves no click handler. Taps during loading are ignored, because the reload
	 * text is gone then.
	 */
	public void setOnReloadDataListener(final LoadTipsListener listener) {
		if (listener != null) {
			mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mtxtReload.getVisibility() == View.VISIBLE) {
						showProgressBar();
						listener.reloadData();
					}
				}
			});
		}
	}

	public void showProgressBar() {
		mView.setVisibility(View.VISIBLE);
		mSpinnerImageView.setVisibility(View.VISIBLE);
		// The spinner's background must be an AnimationDrawable, or this cast throws.
		AnimationDrawable spinner = (AnimationDrawable) mSpinnerImageView
				.getBackground();
		spinner.start();
		mtxtReload.setVisibility(View.GONE);
		mTxtTip.setVisibility(View.GONE);
	}

	public void showReload() {
		mView.setVisibility(View.VISIBLE);
		mSpinnerImageView.setVisibility(View.GONE);
		mtxtReload.setVisibility(View.VISIBLE);
		mTxtTip.setVisibility(View.VISIBLE);
	}

	public boolean isShowReload() {
		// True only when the overlay is visible and in its failure state.
		return mView.getVisibility() == View.VISIBLE
				&& mtxtReload.getVisibility() == View.VISIBLE;
	}

	public boolean isShowLoad() {
		// True only when the overlay is visible and in its loading state.
		return mView.getVisibility() == View.VISIBLE
				&& mSpinnerImageView.getVisibility() == View.VISIBLE;
	}

	public void goneView() {
		// Only the container is hidden; showProgressBar and showReload set every child again when
		// it reappears.
		mView.setVisibility(View.GONE);
	}

	public interface LoadTipsListener {
		public void reloadData();
	}

}
