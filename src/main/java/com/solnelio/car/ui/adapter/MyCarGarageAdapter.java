/*
 * Shows a list of cars, and each row has a plate line, a brand-and-model title, and edit and
 * delete buttons. Rows reuse a holder kept in the view tag. Each holder keeps the car it last
 * bound, so a tap reports that car through CarGarageListener.
 */
package com.solnelio.car.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solnelio.car.R;
import com.solnelio.car.bean.Car;
import com.solnelio.car.util.PictureLoader;

import java.util.List;

public class MyCarGarageAdapter extends ArrayAdapter<Car> {

	private float DownX;
	private float UpX;
	private Context mContext;
	private List<Car> mList;
	private PictureLoader mPicLoader;
	private CarGarageListener mCarGarageListener;

	public MyCarGarageAdapter(Context context, List<Car> datas, CarGarageListener listener) {
		super(context, 0, datas);
		mContext = context;
		mList = datas;
		mCarGarageListener = listener;
		mPicLoader = new PictureLoader(R.drawable.ic_default);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Car getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_my_car_garage_list_item, null);
			holder = new ViewHolder(convertView);
		} else {
			// Every view this adapter inflates gets a ViewHolder tag in the holder's constructor,
			// so this cast relies on convertView having come from this adapter.
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.showData(position);
		return convertView;
	}

	class ViewHolder extends BaseViewHolder implements View.OnClickListener{
		
		private TextView txtCarno;
		private TextView txtTitle;
		private TextView btnDelete;
		private TextView txtEdit;

		/**
		 * Replaced on every bind, so clicks on a reused row act on that row's current car.
		 */
		private Car car;

		public ViewHolder(View v){
			txtCarno = (TextView)v.findViewById(R.id.txtCarNo);
			txtTitle = (TextView)v.findViewById(R.id.txtTitle);
			btnDelete = (TextView)v.findViewById(R.id.btnDelete);
			btnDelete.setOnClickListener(this);
			txtEdit = (TextView)v.findViewById(R.id.txtEdit);
			txtEdit.setOnClickListener(this);
			
			v.setTag(this);
		}
		
		@Override
		public void showData(int position) {
			car = getItem(position);
			if (car != null) {
				// The plate line joins the province, a space, then the code and car number with no
				// space between them: province P, code A and number 123 give "P A123".
				txtCarno.setText(car.getProvince() + " " + car.getCode() + car.getCarno());
				txtTitle.setText(car.getBrand() + " " + car.getModels());
			}
		}

		@Override
		public void onClick(View v) {
			// Clicks are ignored until a non-null car has been bound.
			if (mCarGarageListener != null && car != null) {
				switch (v.getId()) {
				case R.id.txtEdit:
					mCarGarageListener.edit(car);
					break;
				case R.id.btnDelete:
					mCarGarageListener.delete(car.getId());
					break;
				default:
					break;
				}
			}
		}

	}
	
	/**
	 * edit receives the whole Car and delete receives only its id, both from this adapter's row
	 * buttons.
	 */
	public interface CarGarageListener{
		void delete(String carId);
		void edit(Car car);
		void choiceCar(Car car);
	}

}
