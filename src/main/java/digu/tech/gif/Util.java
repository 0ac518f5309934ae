/*
 * Camera and display helpers plus native YUV-to-RGB decoding. decodeFrame hands a preview frame to
 * the native decodeYUV420SP, first copying it into a rearranged buffer for certain device models.
 * snapRotation and getDisplayRotation turn angles into multiples of 90. The size helpers format
 * preview sizes as text.
 */
package digu.tech.gif;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import digu.tech.core.AppEnvironment;

import java.util.List;

/**
 * 实用工具类
 * 
 */
public class Util {

	public static native void decodeYUV420SP(int[] rgb, byte[] yuv420sp,int width, int height);
	
	static {
        // Tries four spellings of the library name in turn; if the last also fails, its
        // UnsatisfiedLinkError propagates and class initialization fails.
        try {
            System.loadLibrary("gifwdy-jni");
        } catch (Throwable e) {
            try {
                System.loadLibrary("libgifwdy-jni");
            } catch (Throwable e1) {
                try {
                    System.loadLibrary("gifwdy-jni.so");
                } catch (Throwable e2) {
                    try {
                        System.loadLibrary("libgifwdy-jni.so");
                    } catch (UnsatisfiedLinkError e3) {
                        throw e3;
                    }
                }
            }
        }
    }
	
	
	/**
	 * Copies the Y plane unchanged, then splits the interleaved chroma after it into two planes.
	 * Even offsets go to the plane at 5/4 of the frame size, and odd offsets go to the plane right
	 * after Y. E.g. width 4, height 2: input 8 and 10 land at output 10 and 11, while input 9 and
	 * 11 land at output 8 and 9.
	 */
	private static void convertNV21(byte[] input, byte[] output, int width,int height) {// 转换NV21格式
		if (output == null || input == null) {
			return;
		}

		int cameraFrameSize = width * height;

		for (int i = 0; i < cameraFrameSize; i++) {// 逐字节填充
			output[i] = input[i];
		}

		int invertedIV = 0;
		for (int i = 0; i < cameraFrameSize / 2; i = i + 2) {// 逐字节填充
			output[cameraFrameSize * 5 / 4 + invertedIV] = input[cameraFrameSize
					+ i];// v
			invertedIV++;
		}

		int indexU = 0;
		for (int i = 1; i < cameraFrameSize / 2; i = i + 2) {// 逐字节填充
			output[cameraFrameSize + indexU] = input[cameraFrameSize + i];// u
			indexU++;
		}
	}

	/**
	 * 把方向角吸附到最近的90度倍数，与上次角度相差不足50度时保持上次的值。
	 * @param lastRotation
	 * @param rotation
	 * @return
	 */
	public static int snapRotation(int rotation, int lastRotation) {
	//第一步，对比最近旋转角跟本次旋转角，如果超过50度，可以进行下一步操作
	   boolean shouldRotate = lastRotation == -1;
	   // A lastRotation of -1 means no earlier value, so the first reading always snaps. Rounding
	   // adds 45 and uses integer division, then % 360 turns 360 into 0: 140 gives 185/90=2, so
	   // 180; 350 gives 4*90=360, so 0.
	   if (!shouldRotate) {
	      // The gap is measured around the circle: last 350 and new 10 differ by 20, not 340, so
	      // 350 is kept.
	      int diff = Math.abs(rotation - lastRotation);
	      shouldRotate = Math.min(diff, 360 - diff) >= 50;
	   }
	//第二步，把四舍五入的角度翻到0~360
	   return shouldRotate ? (rotation + 45) / 90 * 90 % 360 : lastRotation;  
	}
	
	/*
	 * 获取显示的方向
	 */
	public static int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getOrientation();
		// Maps Surface.ROTATION_* constants to degrees; any other value falls back to 0.
		switch (rotation){
		case Surface.ROTATION_0:
			return 0;
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
	}
	}
	/**
	 * 预览尺寸
	 * @param previewSize
	 * @return
	 */
	public static String sizeToString(Camera.Size previewSize) {
		return "size:("+previewSize.width+","+previewSize.height+")";
	}

	/**
	 * 预览尺寸列表
	 * @param supportedPreviewSizes
	 * @return
	 */
	public static String sizesToString(List<Camera.Size> supportedPreviewSizes) {
		// Sizes are joined with no separator, e.g. "size:(640,480)size:(320,240)".
		StringBuilder sb=new StringBuilder();
		for(Camera.Size s:supportedPreviewSizes){
			sb.append(sizeToString(s));
		}
		return sb.toString();
	}
	
	/**
	 * 把预览帧的 YUV 数据解码成 RGB 像素数组，部分机型先重排色度数据。
	 */
	public static void decodeFrame(int rgb[],byte[] bytes,int width, int height)
	{
		// Models in this list get their chroma planes interleaved by rearrangePlanes before
		// decoding. One further model goes through convertNV21 instead, and all other models pass
		// the camera bytes straight to the native decoder. Names must match exactly.
		if ("ZTE-T U880".equals(AppEnvironment.getModel())
				||"ZTE-T U830".equals(AppEnvironment.getModel())
				||"HUAWEI T8300".equals(AppEnvironment.getModel())
				||"T92".equals(AppEnvironment.getModel())
				||"D539".equals(AppEnvironment.getModel())
				|| "8810".equals(AppEnvironment.getModel()) 
				|| ("OMS1_6".equals(AppEnvironment.getModel()) 
				&& AppEnvironment.getProduct().toLowerCase().startsWith("dell"))) 
		{
			// One full Y plane plus two quarter-size chroma planes, e.g. 4 by 2 gives 12 bytes.
			byte[] temp = new byte[width*height* 3/2];
			rearrangePlanes(bytes, temp, width, height);
			decodeYUV420SP(rgb, temp, width, height);
		} else if ("HTC A9188".equals(AppEnvironment.getModel())) { 
			byte[] temp = new byte[width*height* 3/2];
			convertNV21(bytes, temp, width, height);
			decodeYUV420SP(rgb, temp, width, height);
		}
		else 
			decodeYUV420SP(rgb, bytes, width, height);
	}
	
	/**
	 * 把分开存放的两个色度平面交错排列到 Y 平面之后
	 * @param input
	 * @param output
	 * @param width
	 * @param height
	 */
	private static void rearrangePlanes(byte[] input, byte[] output, int width,int height) {
		// Does the reverse of convertNV21's split. After Y, even offsets take bytes from the plane
		// at 5/4 of the frame size, and odd offsets take bytes from the plane right after Y. E.g.
		// width 4, height 2: output 8 and 10 take input 10 and 11, while output 9 and 11 take
		// input 8 and 9.
		if(output==null||input==null){return;}
		int cameraFrameSize = width * height;
		for (int i = 0; i < cameraFrameSize; i++) {
			output[i] = input[i];
		}
		int invertedIV = 0;
		for (int i = 0; i < cameraFrameSize / 2; i = i + 2) {
			output[cameraFrameSize + i] = input[cameraFrameSize * 5
					/ 4 + invertedIV];// v
			invertedIV++;
		}
		int indexU = 0;
		for (int i = 1; i < cameraFrameSize / 2; i = i + 2) {
			output[cameraFrameSize + i] = input[cameraFrameSize + indexU];// u
			indexU++;
		}
	}
}
