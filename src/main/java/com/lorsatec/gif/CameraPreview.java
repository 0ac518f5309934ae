/*
 * Shows the live camera preview in a SurfaceView sized to the preview's aspect ratio. A camera
 * comes in through setCamera or restartPreview. The surface callbacks attach it when the surface
 * appears, apply settings and restart the preview when the surface changes, and stop the preview
 * when it goes away. onMeasure picks the preview size that setCameraParameters later applies, and
 * a touch asks the camera to auto-focus.
 */
package com.lorsatec.gif;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import digu.tech.core.Logger;
import digu.tech.gif.Util;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

//预览页面类
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback{
	Camera camera;
	private final String TAG = "Preview";
	/**
	 * Untyped list of Camera.Size filled by setCamera; while it is null, onMeasure falls back to
	 * the camera's current preview size.
	 */
	List supportedSizes;
	/**
	 * Chosen in onMeasure and applied by setCameraParameters; while it is null, the camera keeps
	 * its own preview size.
	 */
	Size previewSize;
    final String focusMode = "auto";
    private AutoFocusListener autoFocusListener = new AutoFocusListener(this);
    /**
     * Set to 1 by onMeasure when a camera is present and the view is not wider than tall.
     */
    int orientation = 0;
    SurfaceView surfaceView;
	SurfaceHolder holder;
	

	CameraPreview(Context context){
		super(context);
		surfaceView = this;
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	//surface初始化
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if (camera != null) {
				camera.setPreviewDisplay(holder);
			}
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
		if (camera != null) {
			setCameraParameters();
		}
		else
		{
			Log.d(TAG, "surfaceChanged: mCamera == null!!!");
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    try {
	    	// Any exception from the focus request is printed and swallowed, so the touch still
	    	// reaches the default handling.
	    	camera.autoFocus(autoFocusListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    
		return super.onTouchEvent(event);
	}

	//预览图片尺寸
	private Size getOptimalPreviewSize(List list, int width, int height) {
		// The first pass keeps sizes whose width/height ratio is within 0.1 of the target and
		// takes the one whose height is closest to the target height. Only if none qualifies does
		// the second pass ignore the ratio. Example with target 640x480 (ratio 1.333): 800x480
		// (ratio 1.667) is skipped, and 640x480 (off by 0) beats 720x540 (off by 60).
		double targetRatio = (double) width / height;

		// A null list yields null, and an empty list falls through both passes to null as well.
		if (list == null) {
			return null;
		}
		Size optimalSize = null;
		// Starting at the largest value, the first matching size always wins.
		double minRatioDiff = Double.MAX_VALUE;
		int targetHeight = height;
		Iterator iterator = list.iterator();
		//过滤掉不符合预览宽高比的尺寸
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Size size = (Size) iterator.next();
			double ratio = (double) size.width / size.height;
			if (!(Math.abs(ratio - targetRatio) > 0.1)
					&& (Math.abs(size.height - targetHeight) < minRatioDiff)) {
				optimalSize = size;
				minRatioDiff = Math.abs(size.height - targetHeight);
			}
		} while (true);
		//如果没有宽高比相差在0.1以内的尺寸，则选择高度差值最小的一个
		if (optimalSize == null) {
			minRatioDiff = Double.MAX_VALUE;
			Iterator iterator1 = list.iterator();
			do {
				if (!iterator1.hasNext()) {
					break;
				}
				Size size1 = (Size) iterator1.next();
				if (Math.abs(size1.height - targetHeight) < minRatioDiff) {
					optimalSize = size1;
					minRatioDiff = Math.abs(size1.height - targetHeight);
				}
			} while (true);
		}
		return optimalSize;
	}
	
public void setCamera(Camera camera) {
    	    this.camera = camera;
        if (camera != null){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
        {
            // Sizes are read only on Eclair and later; on older releases supportedSizes stays
            // unset and onMeasure uses the camera's current size.
            supportedSizes = CameraUtils.getPreviewSizes(camera.getParameters());
            Log.d(TAG, "Supported preview sizes:");
            Log.d(TAG, Util.sizesToString(supportedSizes));
        }
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException exception) {
			Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
		}
        }
}

	public void restartPreview(Camera camera) {
		setCamera(camera);
		// Precondition: camera is non-null, since setCameraParameters uses it without a check.
		setCameraParameters();  
	}

	//对相机的一些参数做一些设置
	private void setCameraParameters() {
		// Each setting gets its own get/set round, so one rejected value is logged without
		// blocking the others, and startPreview runs either way.
		if (previewSize != null) {
			try {
				Parameters params = camera.getParameters();
				params.setPreviewSize(previewSize.width,
						previewSize.height);
				camera.setParameters(params);
			} catch (Exception e) {
				Logger.logException(
						"setPreviewSize to " + previewSize.width + " "
								+ previewSize.height, e);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			try {
				Parameters params = camera.getParameters();
				// Auto focus on Gingerbread and later, so that a touch focuses through autoFocus.
				CameraHelper.setFocusMode(params, focusMode);
				camera.setParameters(params);
			} catch (Exception e) {
				Logger.logException("setFocusMode to " + focusMode, e);
			}
		}

		try {
			Parameters params = camera.getParameters();
			params.setPreviewFormat(ImageFormat.NV21);
			camera.setParameters(params);
		} catch (Exception e) {
			Logger.logException("setPreviewFormat to YUV420SP", e);
		}

		camera.startPreview();
	}
	
	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		    // One side keeps the spec size and the other shrinks to the preview's aspect ratio, so
		    // the picture is letterboxed, not stretched.
		    int width = View.MeasureSpec.getSize(widthMeasureSpec);
		    int height = View.MeasureSpec.getSize(heightMeasureSpec);
		    if (this.supportedSizes != null) {
		      // The 640x480 target is fixed; the measured spec does not enter the choice.
		      this.previewSize = getOptimalPreviewSize(this.supportedSizes, 640, 480);
		      Log.d("Preview", "Selected Preview Size:");
		      Log.d("Preview", Util.sizeToString(this.previewSize));
		    }
		    else if (this.camera != null)
		    {
		      this.previewSize = this.camera.getParameters().getPreviewSize();
		    }
		    double newWidth;
		    double newHeight;
		    if (this.camera != null) {
		      // Landscape example: a 1280x720 spec with a 640x480 preview gives a ratio of 1.333.
		      // Since 1280/720 = 1.778 is not below that, width becomes floor(1.333 * 720) = 960.
		      if (width > height) {
		        newWidth = (double) this.previewSize.width / this.previewSize.height;
		        if ((double) width / height < newWidth) {
		          newHeight = width / newWidth;
		          height = (int)Math.floor(newHeight);
		        }
		        else {
		          newHeight = newWidth * height;
		          width = (int)Math.floor(newHeight);
		        }
		      }
		      else {
		        this.orientation = 1;
		        // Portrait uses height over width. Example: a 480x800 spec with a 640x480 preview
		        // gives 0.75; 480/800 = 0.6 is below it, so height becomes floor(480 / 0.75) =
		        // 640.
		        newWidth = (double) this.previewSize.height / this.previewSize.width;
		        if ((double) width / height < newWidth) {
		          newHeight = width / newWidth;
		          height = (int)Math.floor(newHeight);
		        }
		        else {
		          newHeight = newWidth * height;
		          width = (int)Math.floor(newHeight);
		        }

		      }

		    }
		    else
		    {
		      Logger.logMessage("!!! mCamera为空!");
		    }
		    setMeasuredDimension(width, height);
		  }
}
