// Stand-in for the AMap 2D map SDK (a renderer): a marker the map keeps until it is destroyed.
package com.amap.api.maps2d.model;

public final class Marker {

	/** The map's side of a marker: it forgets the marker when the marker is destroyed. */
	public interface Owner {
		void remove(Marker marker);
	}

	private final Owner owner;
	private LatLng position;
	private boolean draggable;
	private BitmapDescriptor icon;

	public Marker(Owner owner, MarkerOptions options) {
		this.owner = owner;
		this.position = options.position;
		this.draggable = options.draggable;
		this.icon = options.icon;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public void setDraggable(boolean draggable) {
		this.draggable = draggable;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public void destroy() {
		owner.remove(this);
	}
}
