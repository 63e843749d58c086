package com.brisalio.encoding;

/**
 * Bocode 图像二值化接口:
 * 提供图像二值化、设置图像参数、设置二值化算法等功能
 */
public interface IImageBinarizer {
    
    /**
     * 基于 OTSU 的多级动态阈值二值化算法
     */
    public final static byte BA_SPLIT_OTSU = 0;
    
    /**
     * 分级 OTSU 二值化算法
     */
    public final static byte BA_STEPPED_SPLIT_OTSU = 2;
    
    /**
     * 设置二值化算法
     */
    public void setAlgorithm(byte baAlgorithm);
    
    /**
     * 设置图像块亮度阈值构建算法的参数
     * @param value 阈值
     */
    public void setThresholdPercent(int value);
    
    /**
     * 设置图像数据
     * @param intArray 图片像素数组
     * @param width 图片宽度
     * @param height 图片高度
     */
    public void setImageData(int[] intArray, int width, int height);

    /**
     * 获取二值化对象
     * @return 二值化对象的本机指针
     */
    public long getBinaryPtr();
    
    /**
     * 获取原生图像对象指针
     * @return 图像对象的本机指针
     */
    public long getNativePtr();
    
    /**
     * 释放资源
     */
    public void destroy();
}
