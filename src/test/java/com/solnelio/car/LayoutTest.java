package com.solnelio.car;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutTest {

	@Test
	public void baseLayoutHoldsTitleBarAndContent() {
		View root = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_base_layout, null);
		assertTrue(root.findViewById(R.id.layLContent) instanceof LinearLayout);
		assertTrue(root.findViewById(R.id.txtTitle) != null);
	}
}
