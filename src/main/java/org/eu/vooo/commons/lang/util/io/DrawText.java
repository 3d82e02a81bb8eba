/*
 * Mutable holder describing one piece of text to draw: its content, an RGB colour kept as three
 * separate ints, the font family, style flags such as Font.BOLD, the size, and the x and y where
 * the baseline starts. No field is checked or defaulted, so unset ints are 0 and strings null.
 */
package org.eu.vooo.commons.lang.util.io;

/**
 * 要绘制的文字及其颜色、字体、位置
 */
public class DrawText {

	/**
	 * 文字内容
	 */
	private String text;

	/**
	 * 颜色RGB值
	 */
	private int colorR;

	/**
	 * colorG and colorB complete the RGB triple begun by colorR; no range is enforced here.
	 */
	private int colorG;

	private int colorB;

	/**
	 * 字体名称
	 */
	private String fontFamily;

	/**
	 * 字体样式，例如：{@link java.awt.Font#BOLD}
	 */
	private int style;

	/**
	 * 字号
	 */
	private int size;

	/**
	 * 起始横坐标
	 */
	private int x;

	/**
	 * 起始纵坐标（文字基线）
	 */
	private int y;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getColorR() {
		return colorR;
	}

	public void setColorR(int colorR) {
		this.colorR = colorR;
	}

	public int getColorG() {
		return colorG;
	}

	public void setColorG(int colorG) {
		this.colorG = colorG;
	}

	public int getColorB() {
		return colorB;
	}

	public void setColorB(int colorB) {
		this.colorB = colorB;
	}

	public String getFontFamily() {
		return fontFamily;
	}

	public void setFontFamily(String fontFamily) {
		this.fontFamily = fontFamily;
	}

	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}
}
