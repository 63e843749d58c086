package com.brisalio.encoding;

/**
 * Bocode 二值化解码器接口
 * 
 */ 
public interface IBinaryDecoder {
	/**
	 * 使用二值化接口解码图像为二维码信息
	 * @param binaryPtr  二值化接口 原生对象指针
	 * @return 返回 Bocode 二维码信息，如果未找到或解析到二维码则返回 null
	 */
	public BocodeDecodeInfo decode(long binaryPtr);
	
	/**
	 * 释放资源，在解码完全结束后调用
	 */
	public void destroy();
	
	/**
	 * 设置错误纠正级别
	 * @param level 错误修正级别
	 */
	public void setErrorCorrect(int level);
	
}
