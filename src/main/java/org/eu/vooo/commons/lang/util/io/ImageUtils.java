/*
 * Paints onto an existing BufferedImage in place and returns that same instance: either a picture
 * read from a file and scaled into a given rectangle, or one line of text in a given RGB colour
 * and font. Each call opens its own Graphics2D and disposes it before returning, so calls can be
 * chained on one image.
 */
package org.eu.vooo.commons.lang.util.io;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 图片处理工具类
 *
 */
public class ImageUtils {

    public static BufferedImage drawImage(BufferedImage sourceImg, DrawImage drawImage) throws IOException {
        // 读取要绘制的图片
        BufferedImage twoDimensionImg = ImageIO.read(drawImage.getFile());
        // 开始画图
        Graphics2D graphics2D = sourceImg.createGraphics();
        // 设置图片起始位置和大小
        graphics2D.drawImage(twoDimensionImg, drawImage.getX(), drawImage.getY(), drawImage.getWidth(), drawImage.getHeight(), null);
        // Releases the graphics context; the pixels drawn so far are already in the image.
        graphics2D.dispose();
        // Returns the caller's image itself, not a new one.
        return sourceImg;
    }

    public static BufferedImage drawText(BufferedImage sourceImg, DrawText drawText) throws IOException {
        // 开始画图
        Graphics2D graphics2D = sourceImg.createGraphics();
        // Each colour component must be in 0–255, or the Color constructor throws
        // IllegalArgumentException.
        graphics2D.setColor(new Color(drawText.getColorR(), drawText.getColorG(), drawText.getColorB()));
        // Style is a Font style constant such as Font.PLAIN or Font.BOLD; size is in points.
        graphics2D.setFont(new Font(drawText.getFontFamily(), drawText.getStyle(), drawText.getSize()));
        // 设置文字的起始位置
        graphics2D.drawString(drawText.getText(), drawText.getX(), drawText.getY());
        // 释放资源
        graphics2D.dispose();
        return sourceImg;
    }
}
