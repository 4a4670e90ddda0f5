/*
 * Builds a city picker list with four row kinds. Row 0 shows the located city with refresh and
 * failure controls, and rows with access or hot sub-lists show a grid of cities. All other rows
 * show plain city names with first-letter headers. getItemViewType picks the kind, and getView
 * inflates the matching holder or reads it back from the view tag. User actions and location
 * events go out through CitySelectListener. The location row's holder is kept in mCityHolder so
 * that setLocationCity can update it later from outside the list.
 */
package com.solnelio.car.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.bean.City;
import com.solnelio.car.ui.ViewHolder;
import com.solnelio.car.view.ScrollViewGridView;

import java.util.List;

public class CityAdapter extends  ArrayAdapter<City> {

	/**
	 * These values are also the view type ids, so they must stay within 0..3 to match
	 * getViewTypeCount.
	 */
	private final static int TYPE_LOCATION_CITY = 0;
	private final static int TYPE_ACCESS_CITY = 1;
	private final static int TYPE_HOT_CITY = 2;
	private final static int TYPE_SHOW_CITY = 3;
	
	private Context mContext;
	private List<City> mList;
	private CitySelectListener mListener;
	/**
	 * Holds the last holder bound to row 0; it is null until that row has been shown, and
	 * setLocationCity does nothing while it is null.
	 */
	private LocationCityViewHolder mCityHolder;
	
	public CityAdapter(Context context, List<City> datas, CitySelectListener listener){
		super(context, 0, datas);
		mContext = context;
		mList = datas;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public City getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants, since each one is returned as a view type.
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		int type = TYPE_SHOW_CITY;

		// Row 0 is always the location row, whatever its data. For other rows a non-empty access
		// list wins over a hot list, so a city with both is shown as an access row; a city with
		// neither becomes a plain row.
		if (position == 0) {
			type = TYPE_LOCATION_CITY;
		} else {
			City city = mList.get(position);
			if (city.getListAccess() != null && city.getListAccess().size() > 0) {
				type = TYPE_ACCESS_CITY;
			} else if (city.getListHot() != null && city.getListHot().size() > 0) {
				type = TYPE_HOT_CITY;
			} else {
				type = TYPE_SHOW_CITY;
			}
		}

		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseViewHolder holder = null;
		int type = getItemViewType(position);
		// The two grid types share one layout and differ only in the type passed to the holder,
		// which sets the title.
		if (convertView == null) {
			switch (type) {
			case TYPE_LOCATION_CITY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_city_select_location_item, null);
				mCityHolder = new LocationCityViewHolder(convertView);
				holder = mCityHolder;
				break;
			case TYPE_ACCESS_CITY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_city_select_hot_item, null);
				holder = new HotAccessCityViewHolder(convertView, type);
				break;
			case TYPE_HOT_CITY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_city_select_hot_item, null);
				holder = new HotAccessCityViewHolder(convertView, type);
				break;
			case TYPE_SHOW_CITY:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_city_select_item, null);
				holder = new CityViewHolder(convertView);
				break;
			default:
				break;
			}
		} else {
			// A reused view comes from a row of the same view type, but the tag is still checked,
			// and a new holder is built if the tag is of another class.
			Object tag = convertView.getTag();
			switch (type) {
			case TYPE_LOCATION_CITY:
				if (tag instanceof LocationCityViewHolder) {
					mCityHolder = (LocationCityViewHolder) tag;
				} else {
					mCityHolder = new LocationCityViewHolder(convertView);
				}
				holder = mCityHolder;
				break;
			case TYPE_ACCESS_CITY:
				if (tag instanceof HotAccessCityViewHolder) {
					holder = (HotAccessCityViewHolder) tag;
				} else {
					holder = new HotAccessCityViewHolder(convertView, type);
				}
				break;
			case TYPE_HOT_CITY:
				if (tag instanceof HotAccessCityViewHolder) {
					holder = (HotAccessCityViewHolder) tag;
				} else {
					holder = new HotAccessCityViewHolder(convertView, type);
				}
				break;
			case TYPE_SHOW_CITY:
				if (tag instanceof CityViewHolder) {
					holder = (CityViewHolder) tag;
				} else {
					holder = new CityViewHolder(convertView);
				}
				break;
			default:
				break;
			}
		}
		
		holder.showData(position);
		return convertView;
	}
	
	/**
	 * Binds row 0 and routes its three clickable views to the listener. Tapping the name selects
	 * the stored city, and tapping the failure text or the refresh button asks for a new location.
	 */
	class LocationCityViewHolder extends BaseViewHolder implements View.OnClickListener{
		
		private TextView txtName;
		private TextView txtLocationFailure;
		private Button btnRefresh;
		private City mCity;
		
		public LocationCityViewHolder(View v){
			txtName = (TextView)v.findViewById(R.id.txtCityName);
			txtLocationFailure = (TextView)v.findViewById(R.id.txtLocationFailure);
			btnRefresh = (Button)v.findViewById(R.id.btnRefresh);

			txtName.setOnClickListener(this);
			txtLocationFailure.setOnClickListener(this);
			btnRefresh.setOnClickListener(this);
			
			v.setTag(this);
		}

		@Override
		public void showData(int position) {
			// mCity is kept so that a later tap on the name, and setLocationCity, act on the city
			// last bound here.
			mCity = getItem(position);
			if (mCity != null) {
				txtName.setText(mCity.getName());
			}
			
			// The listener hears locationComplete on every bind of row 0, not just once.
			if (mListener != null) {
				mListener.locationComplete();
			}
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				switch (v.getId()) {
				case R.id.txtCityName:
					mListener.selectCity(mCity);
					break;
				case R.id.txtLocationFailure:
					mListener.locationCity();
					break;
				case R.id.btnRefresh:
					mListener.locationCity();
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * Updates the location row in place without refreshing the data. A null or empty name shows
	 * the failure text and hides the name and refresh button. Any other name is written to both
	 * the text view and the bound City, and the name and refresh button are shown again.
	 */
	public void setLocationCity(String cityName){
		if (mCityHolder != null) {
			if (TextUtils.isEmpty(cityName)) {
				mCityHolder.txtLocationFailure.setVisibility(View.VISIBLE);
				mCityHolder.txtLocationFailure.setText(R.string.index_location_failure);
				mCityHolder.txtName.setVisibility(View.GONE);
				mCityHolder.btnRefresh.setVisibility(View.GONE);
			} else {
				mCityHolder.txtName.setText(cityName);
				mCityHolder.mCity.setName(cityName);
				mCityHolder.txtLocationFailure.setVisibility(View.GONE);
				mCityHolder.txtLocationFailure.setText(cityName);
				mCityHolder.txtName.setVisibility(View.VISIBLE);
				mCityHolder.btnRefresh.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Binds a row that holds a grid of access or hot cities; the type fixed at construction
	 * decides both the title and which sub-list showData reads.
	 */
	class HotAccessCityViewHolder extends BaseViewHolder{
		
		private TextView txtHot;
		private ScrollViewGridView vgGridCity;
		private List<City> listCity;
		private int mType;
		
		public HotAccessCityViewHolder(View v, int type){
			mType = type;
			
			txtHot = (TextView)v.findViewById(R.id.txtHot);
			// Any type other than TYPE_ACCESS_CITY is titled as hot cities.
			if (mType == TYPE_ACCESS_CITY) {
				txtHot.setText(R.string.index_access_city);
			} else {
				txtHot.setText(R.string.index_hot_city);
			}
			vgGridCity = (ScrollViewGridView)v.findViewById(R.id.vgGridCity);
			vgGridCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Grid positions index listCity, which holds the sub-list from the row this
					// holder bound most recently.
					if (listCity != null && listCity.size() > 0) {
						if (mListener != null) {
							City city = listCity.get(position);
							mListener.selectCity(city);
						}
					}
				}
			});
			
			v.setTag(this);
		}

		@Override
		public void showData(int position) {
			City city = getItem(position);
			if (city != null) {
				if (mType == TYPE_ACCESS_CITY) {
					listCity = city.getListAccess();
				} else {
					listCity = city.getListHot();
				}
				
				// A null or empty sub-list leaves in place whatever adapter the grid already had.
				if (listCity != null && listCity.size() > 0) {
					vgGridCity.setAdapter(new MyBaseAdapter<City>(mContext, listCity, R.layout.activity_city_select_hot_child_item){

						@Override
						protected void convert(ViewHolder vh, City item) {
							if (item != null) {
								vh.setText(R.id.txtCityName, item.getName());
							}
						}
						
						// Taps on child views need no handling here, because selection goes
						// through the grid's item click listener.
						@Override
						public void clickViewItem(ViewHolder vh, City item,int viewId) {
							
						}
					});
				}
			}
		}
		
	}
	
	/**
	 * Binds a plain city row whose first-letter header shows only where a new letter group starts.
	 */
	class CityViewHolder extends BaseViewHolder{
		
		private TextView txtFirstLetter;
		private View imgLine;
		private TextView txtName;
		
		public CityViewHolder(View v){
			txtFirstLetter = (TextView)v.findViewById(R.id.txtFirstLetter);
			imgLine = v.findViewById(R.id.imgLine);
			txtName = (TextView)v.findViewById(R.id.txtCityName);
			
			v.setTag(this);
		}

		@Override
		public void showData(int position) {
			City city = getItem(position);
			if (city != null) {
				String name = city.getName();
				if (TextUtils.isEmpty(name)) {
					name = "";
				} else {
					name = name.trim();
				}
				
				txtName.setText(name);
				txtFirstLetter.setText(city.getFirstLetter());
				
				txtFirstLetter.setVisibility(View.GONE);
				imgLine.setVisibility(View.VISIBLE);
				// 根据首字母判断控件是否显示
				int pPostion = position - 1;
				// The check is > 0 because index 0 is the location row, so position 1 always shows
				// its header. For example, letters A, A, B at positions 1 to 3 give headers at 1
				// and 3 and a line at 2.
				if (pPostion > 0) {
					City pCity = mList.get(pPostion);
					if (pCity != null && !TextUtils.isEmpty(pCity.getFirstLetter())) {
						if (!pCity.getFirstLetter().equals(city.getFirstLetter())) {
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
	
	/**
	 * Callbacks from the list: locationCity asks for a fresh location, selectCity reports a chosen
	 * city, and locationComplete fires each time the location row is bound.
	 */
	public interface CitySelectListener{
		
		void locationCity();
		
		void selectCity(City city);
		
		void locationComplete();
		
	}
	

}
