package com.lorsatec.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.MediaStore;

import java.util.List;

/**
 * Camera and media store helpers used by the preview and the photo grid.
 */
public class CameraUtils {

	/**
	 * The media store's thumbnail of an image; kind is MediaStore.Images.Thumbnails.MINI_KIND or
	 * MICRO_KIND.
	 */
	public static Bitmap getThumbnail(Context context, long imageId, int kind) {
		// The null options mean the thumbnail is decoded with default settings.
		return MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), imageId,
				kind, null);
	}

	public static List<Camera.Size> getPreviewSizes(Camera.Parameters params) {
		// The sizes this camera reports; callers should pick from this list only.
		return params.getSupportedPreviewSizes();
	}
}
