/*
 * Wraps a native image binarizer handle from the BocodeDecoderJNI library, which the static block
 * loads. If loading fails, jniAvailable stays false and the threshold constructor creates no
 * native object. The setters and destroy then do nothing, because nativePtr stays 0. Normal use is
 * to construct with a threshold percent, then configure with setAlgorithm, setThresholdPercent and
 * setImageData. The handle is passed on through getBinaryPtr and freed with destroy.
 */
package com.brisalio.encoding;

import android.util.Log;

public class ImageBinarizer implements IImageBinarizer {
    public static final byte BA_SPLIT_OTSU = 0;
    public static final byte BA_STEPPED_SPLIT_OTSU = 2;
    
    private long nativePtr = 0;
    private static boolean jniAvailable = false;
    private static final String TAG = "BocodeBinarizer";

    public ImageBinarizer(int thresholdPercent) {
        if (jniAvailable) {
            nativePtr = createImageBinarizer(thresholdPercent);
        }
    }
    
    public ImageBinarizer() {
        // Without an argument, the native binarizer is created with a threshold percent of 40.
        this(40);
    }

    @Override
    public void setAlgorithm(byte baAlgorithm) {
        // Skips the native call when there is no handle, either because the library did not load
        // or because destroy already ran.
        if (nativePtr != 0 && jniAvailable) {
            setAlgorithm(nativePtr, baAlgorithm);
        }
    }

    @Override
    public void setThresholdPercent(int value) {
        if (nativePtr != 0 && jniAvailable) {
            setThresholdPercent(nativePtr, value);
        }
    }

    @Override
    public void setImageData(int[] intArray, int width, int height) {
        if (nativePtr != 0 && jniAvailable) {
            setImage(nativePtr, intArray, width, height);
        }
    }
    
    @Override
    public void destroy() {
        if (nativePtr != 0 && jniAvailable) {
            destroyImageBinarizer(nativePtr);
            // Reset to 0 so that a second destroy, or any later setter, makes no native call on
            // the freed handle.
            nativePtr = 0;
        }
    }
    
    // 检查 JNI 库是否可用
    public static boolean isJniAvailable() {
        return jniAvailable;
    }
    
    /**
     * Adopts an existing handle without checking jniAvailable; destroy still frees it only when
     * the library loaded.
     */
    public ImageBinarizer(long nativePtr) {
        this.nativePtr = nativePtr;
    }
    
    /**
     * 获取二值化对象的原生对象指针
     * @param bizer 二值化对象
     * @return 原生对象指针，对象为空时返回 0
     */
    public static long getBinarizerPtr(ImageBinarizer bizer)
    {
        // A null binarizer maps to 0, the same value the guards in this class treat as having no
        // handle.
        return bizer != null ? bizer.nativePtr : 0L;
    }

	/**
	 * 设置二值化算法
	 * @param ptr 图像二值化对象本机指针
	 * @param algorithm 二值化算法(BA_SPLIT_OTSU 或 BA_STEPPED_SPLIT_OTSU)
	 */
    public static native void setAlgorithm(long ptr, byte algorithm);
	/**
	 * 设置图像块亮度阈值构建算法的参数
	 * @param ptr 图像二值化对象本机指针
     * @param thresholdPercent  阈值
	 */
    public static native void setThresholdPercent(long ptr, int thresholdPercent);
	/**
	 * 创建图像二值化对象
	 * @param thresholdPercent 阈值
	 * @return 二值化对象本机指针
	 */
    public static native long createImageBinarizer(int thresholdPercent);
	/**
	 * 销毁图像二值化对象
	 * @param ptr 图像二值化对象本机指针
	 */
    public static native void destroyImageBinarizer(long ptr);
	/**
	 * 设置当前图片给二值化对象
	 * @param ptr 图像二值化对象本机指针
	 * @param intArray 颜色信息的保存数组
	 * @param width 图片宽度
	 * @param height 图片高度
	 */
    public static native void setImage(long ptr, int[] intArray, int width, int height);
    
    /**
     * 将图像转成二值化
     * @param ptr 图像二值化对象本机指针
     * @param binaryMatrix [out] 返回的二值化二维数组矩阵
     */
    public static native int getBinaryImage(long ptr, byte[][] binaryMatrix);

	@Override
	public long getBinaryPtr() {
		// Returns the same handle as getNativePtr.
		return nativePtr;
	}

	@Override
	public long getNativePtr() {
		return nativePtr;
	}

    static {
        // 尝试加载库，但不要在这里抛出异常
        try {
            System.loadLibrary("BocodeDecoderJNI");
            jniAvailable = true;
        } catch (UnsatisfiedLinkError e) {
            // Failures are logged rather than thrown, so the class still loads and its instances
            // act as no-ops.
            jniAvailable = false;
            Log.w(TAG, "BocodeDecoderJNI library not available for binarizer: " + e.getMessage());
        } catch (Exception e) {
            jniAvailable = false;
            Log.w(TAG, "BocodeDecoderJNI library not available for binarizer: "  + e.getMessage());
        }
    }

}
