package com.brisalio.encoding;

/*
 * 圆圈信息:
 * CircleInfo(圆心X,圆心Y,半径,	圈数(即值))
 */
public class CircleInfo 
{
	/// <summary>
	/// 圆心X
	/// </summary>
	public float centerX;
	/// <summary>
	/// 圆心Y
	/// </summary>
	public float centerY;
	/// <summary>
	/// 半径
	/// </summary>
	public float radius;
	/// <summary>
	/// 圈数;
	/// </summary>
	public int value;
	

	/**
	 * All fields stay 0 until assigned; the fields are public and can change at any time.
	 */
	public CircleInfo() {
		super();
	}
	
	/**
	 * 可以使用此方法进行实例化
	 * @param centerX
	 * @param centerY
	 * @param radius
	 * @param value
	 */
	public CircleInfo(float centerX, float centerY, float radius, int value) {
		super();
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.value = value;
	}
    @Override
	public String toString() {
		return "CircleInfo{" +
				"centerX=" + centerX +
				", centerY=" + centerY +
				", radius=" + radius +
				", value=" + value +
				'}';
	}

}
