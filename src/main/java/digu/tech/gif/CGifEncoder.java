/*
 * Declares native methods Init, AddFrame and Close, backed by a JNI library loaded when the class
 * initializes. The library name is tried in four spellings, and only the last failure propagates.
 * AddFrame and Close take an int handle, the same type Init returns.
 */
package digu.tech.gif;

public class CGifEncoder {

	static {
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

	public native int Init(String strOutPath, int nWidth, int nHigh);
	public native int AddFrame(int nHandle, int[] imageArray, int nDelay, int nQuality, int nIndex);
	public native void Close(int nHandle);

}
