/*
 * Manages a set of markers on an AMap. A subclass supplies the options through buildMarkerOptions.
 * addMarkers first removes the markers it added before, then adds one marker per option and keeps
 * each returned Marker so that removeMarkers can take them off the map. With a null map, both
 * methods do nothing.
 */
package com.lanlatro.roadparking.tianjin.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class MarkerOverlay {
	
	AMap map=null;
	private List<MarkerOptions> optionsList=null;
	private List<Marker> markers =null;
	
	public MarkerOverlay(AMap map) {
	    this.map = map;
	    
	    if(optionsList == null){
	    	optionsList = new ArrayList<MarkerOptions>();
	    }
	    if(markers == null){
	    	markers = new ArrayList<Marker>();
	    }
	}
	
	public abstract List<MarkerOptions> buildMarkerOptions();
	
	
	public final void addMarkers() {
	    if (map == null) {
	        return;
	    }
	    removeMarkers();
	    // buildMarkerOptions is called twice here, once for the null check and once for the copy,
	    // so any work or side effects in it run twice.
	    if(this.buildMarkerOptions() != null){
	    	optionsList.addAll(this.buildMarkerOptions());
	    }
	    List<MarkerOptions> options = optionsList;
	    for (MarkerOptions option : options) {
	    	markers.add(map.addMarker(option));
	    }

	}


	public final void removeMarkers() {
	    if (map == null) {
	        return;
	    }
	    List<Marker> items = markers;
	    for (Marker item : items) {
	        item.remove();
	    }
	    optionsList.clear();
	    markers.clear();
	}
	
	
	/**
	 * Returns the internal list itself; the next removeMarkers or addMarkers clears it.
	 */
	public List<MarkerOptions> getMarkerOptions() {
	    return optionsList;
	}

}
