/*
 * Tests for ImageUtils: each test draws onto a plain canvas made by blank and then checks the
 * colours of single pixels to find where the drawing landed.
 */
package org.eu.vooo.commons.lang.util.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImageUtilsTest {

    @Test
    void drawImageScalesPictureIntoRectangle(@TempDir Path dir) throws Exception {
        BufferedImage red = blank(2, 2, Color.RED);
        File file = dir.resolve("red.png").toFile();
        ImageIO.write(red, "png", file);
        DrawImage drawImage = new DrawImage();
        drawImage.setFile(file);
        drawImage.setX(5);
        drawImage.setY(5);
        drawImage.setWidth(10);
        drawImage.setHeight(8);

        // The 2x2 red picture, scaled to 10x8 at (5,5), covers x 5..14 and y 5..12, so (14,12) is
        // its last pixel and (15,12), (14,13) and (4,4) lie just outside it.
        BufferedImage img = ImageUtils.drawImage(blank(20, 20, Color.WHITE), drawImage);

        assertEquals(Color.RED.getRGB(), img.getRGB(5, 5));
        assertEquals(Color.RED.getRGB(), img.getRGB(14, 12));
        assertEquals(Color.WHITE.getRGB(), img.getRGB(15, 12));
        assertEquals(Color.WHITE.getRGB(), img.getRGB(14, 13));
        assertEquals(Color.WHITE.getRGB(), img.getRGB(4, 4));
    }

    @Test
    void drawTextUsesGivenColourNearPosition() throws Exception {
        DrawText drawText = new DrawText();
        drawText.setText("HELLO");
        drawText.setColorR(0);
        drawText.setColorG(0);
        drawText.setColorB(255);
        drawText.setFontFamily(Font.SANS_SERIF);
        drawText.setStyle(Font.BOLD);
        drawText.setSize(20);
        drawText.setX(60);
        drawText.setY(40);

        BufferedImage img = ImageUtils.drawText(blank(200, 60, Color.WHITE), drawText);

        int blue = 0;
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                if (img.getRGB(x, y) == Color.BLUE.getRGB()) {
                    blue++;
                    // With a baseline at y 40 and a size of 20, capital glyphs sit above the
                    // baseline, about y 20..40, starting at x 60. Only pixels exactly equal to
                    // pure blue are counted, so pixels mixed with white are ignored.
                    assertTrue(x >= 60 && y <= 40 && y >= 20, "blue pixel away from the text at " + x + "," + y);
                }
            }
        }
        // More than 20 blue pixels shows that text was really drawn, not just that nothing stray
        // appeared.
        assertTrue(blue > 20);
    }

    /**
     * TYPE_INT_RGB has no alpha, so getRGB on it returns opaque values that compare equal to
     * Color.getRGB.
     */
    private static BufferedImage blank(int width, int height, Color color) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return img;
    }
}
