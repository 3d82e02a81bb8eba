/*
 * Mutable holder describing one image to draw: the source file, the top-left x and y, and the
 * width and height it is drawn at. Nothing is validated, and an unset int field stays 0.
 */
package org.eu.vooo.commons.lang.util.io;

import java.io.File;

/**
 * 要绘制的图片及其位置、大小
 */
public class DrawImage {

	/**
	 * 图片文件
	 */
	private File file;

	/**
	 * 起始横坐标
	 */
	private int x;

	/**
	 * 起始纵坐标
	 */
	private int y;

	/**
	 * 绘制宽度
	 */
	private int width;

	/**
	 * 绘制高度
	 */
	private int height;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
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

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
