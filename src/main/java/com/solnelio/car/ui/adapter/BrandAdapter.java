/*
 * Lists car brands in a ListView, showing each brand's name, icon and first letter. A row shows
 * its letter header only when it starts a new letter group, which is judged by comparing it with
 * the previous brand. Other rows show a divider line instead. Row views are reused through a
 * holder stored in the view's tag.
 */
package com.solnelio.car.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.bean.CarBrand;
import com.solnelio.car.util.PictureLoader;
import com.solnelio.car.util.Tools;

import java.util.List;

public class BrandAdapter extends ArrayAdapter<CarBrand> {

	private Context mContext;
	private List<CarBrand> mList;
	private PictureLoader mPicLoader;
	
	public BrandAdapter(Context context, List<CarBrand> datas){
		super(context, 0, datas);
		mContext = context;
		mList = datas;
		mPicLoader = new PictureLoader(R.drawable.ic_default);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public CarBrand getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_car_brand_choice_item, null);
			holder = new CityViewHolder(convertView);
		} else {
			Object tag = convertView.getTag();
			// A recycled view whose tag is not this holder type gets a fresh holder, and that
			// holder also replaces the tag.
			if (tag instanceof CityViewHolder) {
				holder = (CityViewHolder) tag;
			} else {
				holder = new CityViewHolder(convertView);
			}
		}
		
		holder.showData(position);
		return convertView;
	}
	
	/**
	 * Binds one brand row; the constructor stores the holder as the view's tag so that getView can
	 * find it again when the view is reused.
	 */
	class CityViewHolder extends BaseViewHolder {
		
		private TextView txtFirstLetter;
		private View imgLine;
		private TextView txtName;
		private ImageView imgIcon;
		
		public CityViewHolder(View v){
			txtFirstLetter = (TextView)v.findViewById(R.id.txtFirstLetter);
			imgLine = v.findViewById(R.id.imgLine);
			txtName = (TextView)v.findViewById(R.id.txtCityName);
			imgIcon = (ImageView)v.findViewById(R.id.imgIcon);
			
			v.setTag(this);
		}

		@Override
		public void showData(int position) {
			CarBrand brand = getItem(position);
			if (brand != null) {
				String name = brand.getName();
				// A null or empty name shows as an empty string; any other name is trimmed of
				// surrounding whitespace.
				if (TextUtils.isEmpty(name)) {
					name = "";
				} else {
					name = name.trim();
				}
				
				txtName.setText(name);
				
				mPicLoader.displayImage(Tools.getImageUrl(brand.getIconUrl()), imgIcon);
				txtFirstLetter.setText(brand.getFirstLetter());
				
				// Visibility is reset first because a reused row may still carry the header state
				// of a different brand.
				txtFirstLetter.setVisibility(View.GONE);
				imgLine.setVisibility(View.VISIBLE);
				// 根据首字母判断控件是否显示
				int pPostion = position - 1;
				// Position 0 always shows the header. For later rows with letters A, A, B,
				// position 1 hides its header and shows the line, and position 2 shows header B.
				// If the previous brand is null or has an empty letter, the line stays.
				if (pPostion >= 0) {
					CarBrand pBrand = mList.get(pPostion);
					if (pBrand != null && !TextUtils.isEmpty(pBrand.getFirstLetter())) {
						if (!pBrand.getFirstLetter().equals(brand.getFirstLetter())) {
							txtFirstLetter.setVisibility(View.VISIBLE);
							imgLine.setVisibility(View.GONE);
						}
					}
				} else {
					txtFirstLetter.setVisibility(View.VISIBLE);
					imgLine.setVisibility(View.GONE);
				}
			}
		}
	}

}
