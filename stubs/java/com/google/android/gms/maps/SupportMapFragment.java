/*
 * Stand-in for Google Maps' SupportMapFragment: no map is drawn here. The fragment shows a plain
 * view and hands out one GoogleMap stand-in that records what the app puts on it.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	public GoogleMap getMap() {
		return map;
	}

	/** The map here is ready at once, so the callback is told it straight away. */
	public void getMapAsync(OnMapReadyCallback callback) {
		callback.onMapReady(map);
	}
}
