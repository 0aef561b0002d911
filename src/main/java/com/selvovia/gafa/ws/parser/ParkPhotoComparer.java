/*
 * Maps a "park_photo" JSON object onto a ParkPhoto, field by field, for the client-side comparer
 * base class.
 */
package com.selvovia.gafa.ws.parser;

import com.selvovia.core.ws.parser.AbstractClientSideComparer;
import com.selvovia.gafa.model.ParkPhoto;

import org.json.JSONObject;

public class ParkPhotoComparer extends AbstractClientSideComparer<ParkPhoto> {
	private static final
	String TAG = "ParkPhotoComparer";
	private static final
	String JSON_WRAPPER = "park_photo";

	public ParkPhotoComparer() {
		super(JSON_WRAPPER);
	}

	@Override
	public void mapJson(ParkPhoto obj, JSONObject json) {
		obj.setSequence(getInteger(json, "sequence"));
		obj.setDescription(getString(json, "description"));
		obj.setPhotoPath(getString(json, "photo_path"));
		obj.setCaption(getString(json, "caption"));
		obj.setCreatedAt(getLongDate(json, "created_at"));
		obj.setUpdatedAt(getLongDate(json, "updated_at"));
	}

	@Override
	public ParkPhoto instantiate() {
		return new ParkPhoto();
	}
}
