package com.brisalio.encoding;

import android.util.Log;

/**
 * BocodeDecoder
 */
public class BinaryDecoder2 implements IBinaryDecoder {

    /**
     * Size of one decoded block in bytes; bytesToHex turns these 16 bytes into a 32-character hex
     * code.
     */
    public static final int  BOCOBYTE    = 0x10;    // 一个Bocode码的字节数
    
    private long nativePtr = 0;  // 原生对象指针
    private static boolean              jniAvailable = false;  // JNI库是否可用
    private static final String TAG = "BocodeDecoder";
    
    public BinaryDecoder2() {
        if (jniAvailable) {
            nativePtr = CreateNativeDecoder();
        }
    }
    
    /**
     * 构造函数
     * @param nativePtr
     */
    public BinaryDecoder2(long nativePtr) {
        // Wraps an existing native decoder; destroy() will free this pointer, so the caller hands
        // over ownership.
        this.nativePtr = nativePtr;
    }
    
    /**
	 * 创建原生二维码解码器对象。
	 * @return 返回原生对象指针
	 */
	public   static  native long CreateNativeDecoder();
	
	/**
	 * 销毁原生二维码解码器对象。
	 * @param ptr 原生二维码解码器对象指针
	 */
	public  static native void DestroyDecoder(long ptr);
	
	/**
	 * 设置错误修正级别。
	 * @param ptr 原生对象指针
	 * @param level 错误修正级别
	 */
	public static native byte setErrorCorrect(long ptr, int level);
	
	/**
	 * 使用二值化接口解码图像为二维码信息
	 * @param nativePtr  原生对象指针
	 * @param errorStr   码文输出缓存
	 * @param msgMaxLen  输出缓存的长度
	 * @param binaryPtr  二值化接口 原生对象指针
	 * @return 0 解码成功，其他参考 BocodeDecodingError 的说明
	 */
	public static native int decodeBinarizer(long nativePtr, byte[] errorStr,int msgMaxLen, long binaryPtr);
	
	public static native int decodeUnified(int[] intArray, int olen, int width, byte[] errorStr);

	// 检查 JNI 库是否可用
    public static boolean isJniAvailable() {
        return jniAvailable;
    }

	/**
	 * 把字节数组转换为16进制字符串（辅助方法）
	 * @param bytes 字节数组
	 * @return 16进制字符串
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// 确保无符号转换
			int unsignedByte = b & 0xFF;
			// Pads small values so each byte gives exactly two characters, e.g. 0x0A becomes "0A",
			// not "A".
			if (unsignedByte < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toHexString(unsignedByte));
		}
		return sb.toString().toUpperCase();
	}


	@Override
	public BocodeDecodeInfo decode(long binaryPtr) {
		// 检查 JNI 是否可用
        if (!jniAvailable || binaryPtr == 0) {
            return null;
        }
        
        // 创建输出缓冲区
        byte[] bocodeBlock = new byte[BOCOBYTE];
        // When no decoder was made at construction, a new native decoder is created just for this
        // call, and freed once it has answered.
        long decoderPtr = nativePtr != 0 ? nativePtr : CreateNativeDecoder();
        int ret = decodeBinarizer(decoderPtr, bocodeBlock, BOCOBYTE, binaryPtr);
        if (decoderPtr != nativePtr) {
            DestroyDecoder(decoderPtr);
        }
        
        // Any nonzero result is dropped here and reported only as null.
        if (ret == 0) {  // 0表示成功
            // 将字节数组转换为16进制字符串
            String code = bytesToHex(bocodeBlock);
            
            // 创建并返回解码结果
            return new BocodeDecodeInfo(0, 0, 0, 0, code);
        }
        
		return null;
	}
	
	/**
	 * 释放资源，在解码完全结束后调用
	 */
    @Override
	public void destroy() {
        // 释放资源
        if (nativePtr != 0 && jniAvailable) {
            DestroyDecoder(nativePtr);
            // Zeroing the pointer makes a second destroy() a no-op.
            nativePtr = 0;
        }
	}

	
	/**
	 * 设置错误纠正级别
	 * @param level 错误修正级别
	 */
    @Override
	public void setErrorCorrect(int level) {
        // 只有在对象有效时才执行
        if (nativePtr != 0 && jniAvailable) {
            setErrorCorrect(nativePtr, level);
        }
	}

	static {
        // 尝试加载库，但不要在这里抛出异常
        try {
            // A load failure only clears jniAvailable, so the class still loads and every instance
            // method quietly does nothing or returns null.
            System.loadLibrary("BocodeDecoderJNI");
            jniAvailable = true;
            Log.i(TAG, "BocodeDecoderJNI library loaded successfully");
        } catch (UnsatisfiedLinkError e) {
            jniAvailable = false;
            Log.w(TAG, "BocodeDecoderJNI library not available: " + e.getMessage());
        } catch (Exception e) {
            jniAvailable = false;
            Log.w(TAG, "BocodeDecoderJNI library not available: "  + e.getMessage());
        }
    }

}
