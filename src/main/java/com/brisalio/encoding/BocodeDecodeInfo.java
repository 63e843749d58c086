package com.brisalio.encoding;

/**
 * Bocode 二维码信息结果
 *
 */
public class BocodeDecodeInfo {

    /**
     * Fields start at 0 and code at null until set, so toString on a default instance prints
     * code='null'.
     */
    private int width;      // 图片宽度
    private int height;     // 图片高度
    private int blocks;     // 编码块数
    private int checkSum;   // 校验和
    /**
     * BinaryDecoder2 fills only this field, with 32 uppercase hex characters, and leaves the
     * numeric fields 0.
     */
    private String code;    // 码文

    /**
     * 默认构造函数
     */
    public BocodeDecodeInfo() {
    }

    /**
     * 构造函数
     *
     * @param width      图片宽度
     * @param height     图片高度
     * @param blocks     编码块数
     * @param checkSum   校验和
     * @param code       码文
     */
    public BocodeDecodeInfo(int width, int height, int blocks, int checkSum, String code) {
        // No checks are made here; negative sizes or a null code are stored as given.
        this.width = width;
        this.height = height;
        this.blocks = blocks;
        this.checkSum = checkSum;
        this.code = code;
    }

    /**
     * 获取编码块数
     *
     * @return 编码块数
     */
    public int getBlocks() {
        return blocks;
    }

    /**
     * 获取校验和
     *
     * @return 校验和
     */
    public int getCheckSum() {
        return checkSum;
    }

    /**
     * 获取码文
     *
     * @return 码文
     */
    public String getCode() {
        return code;
    }

    /**
     * 获取图片高度
     *
     * @return 图片高度
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取图片宽度
     *
     * @return 图片宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 设置编码块数
     *
     * @param blocks 编码块数
     */
    public void setBlocks(int blocks) {
        this.blocks = blocks;
    }

    /**
     * 设置校验和
     *
     * @param checkSum 校验和
     */
    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    /**
     * 设置码文
     *
     * @param code 码文
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * 设置图片高度
     *
     * @param height 图片高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 设置图片宽度
     *
     * @param width 图片宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "BocodeDecodeInfo{" +
                "width=" + width +
                ", height=" + height +
                ", blocks=" + blocks +
                ", checkSum=" + checkSum +
                ", code='" + code + '\'' +
                '}';
    }
}
