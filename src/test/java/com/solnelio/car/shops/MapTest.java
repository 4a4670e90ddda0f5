package com.solnelio.car.shops;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solnelio.car.AppTestSupport;
import com.solnelio.car.R;
import com.solnelio.car.ui.activity.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MapActivity on the map stand-in: the marker it places and the centre its bounds give. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private static BaiduMap open(String latitude, String longitude) {
		Intent extras = new Intent();
		extras.putExtra("arg1", latitude);
		extras.putExtra("arg2", longitude);
		extras.putExtra("arg3", "东城洁车坊");
		MapActivity activity = AppTestSupport.launch(MapActivity.class, extras);
		return ((MapView) ((ViewGroup) activity.findViewById(R.id.layLContent)).getChildAt(0)).getMap();
	}

	private static void assertAt(double latitude, double longitude, LatLng point) {
		assertEquals(latitude, point.latitude, 1e-9);
		assertEquals(longitude, point.longitude, 1e-9);
	}

	@Test
	public void placesOneMarkerAtTheGivenPointAndCentresOnItsBounds() {
		BaiduMap map = open("23.0205", "113.7631");
		assertEquals(1, map.getOverlays().size());
		assertAt(23.0205, 113.7631, ((MarkerOptions) map.getOverlays().get(0)).getPosition());
		assertAt(39.934798, 116.3976575, map.getCenter());

		BaiduMap other = open("22.5431", "114.0579");
		assertAt(22.5431, 114.0579, ((MarkerOptions) other.getOverlays().get(0)).getPosition());
	}

	@Test
	public void anEmptyCoordinateBecomesZero() {
		BaiduMap map = open("", "113.7631");
		assertAt(0.0, 113.7631, ((MarkerOptions) map.getOverlays().get(0)).getPosition());
		assertAt(39.934798, 116.3976575, map.getCenter());
	}
}
