/*
 * Renders a fixed table of control images to PNG files, one call to draw per image, giving its
 * file name, shape, fill colour, pixel size, font size and one or more text lines. draw fills the
 * shape over the whole canvas, asks textOn for the text colour, centres the lines as a block, and
 * writes the result under src/main/res/drawable relative to the working directory. The font loaded
 * in main is shared static state, so draw only works after main has set it.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Draws the placeholder images of the app's controls (src/main/res/drawable): each the solid shape
 * in its colour with the control's word on it, in dark or white, whichever reads better on it.
 * Not part of the build; after changing the table, run it from the project's root:
 *
 *     java tools/PlaceholderWords.java
 */
public class PlaceholderWords {

    /**
     * draw compares against these with equals, and any other string, SQUARE included, falls
     * through to the plain rectangle.
     */
    static final String OVAL = "oval", ROUND = "round", SQUARE = "square";
    static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf";
    static Font font;

    public static void main(String[] args) throws Exception {
        // Set before any AWT class is used, so drawing runs without a display.
        System.setProperty("java.awt.headless", "true");
        // createFont yields a 1-point font that draw resizes per image. A missing file throws
        // here, before any image is written.
        font = Font.createFont(Font.TRUETYPE_FONT, new File(FONT));
        // switched by the code: Bluetooth off / connected, favourite off / on, stop, home
        draw("bt_off", OVAL, 0x9E9E9E, 72, 44, 12, "Bluetooth");
        draw("bt_connected", OVAL, 0x1E6FD9, 72, 44, 12, "Bluetooth");
        draw("collect", OVAL, 0xE0E0E0, 72, 40, 12, "Favourite");
        draw("collect_click", OVAL, 0xFFC107, 72, 40, 12, "Favourite");
        draw("stop_style", OVAL, 0xD32F2F, 48, 48, 13, "Stop");
        draw("return_bt", OVAL, 0x546E7A, 56, 48, 12, "Home");
        // buttons of the layouts
        draw("ic_back_bt", OVAL, 0xFFFFFF, 48, 32, 12, "Back");
        draw("ic_replace", OVAL, 0x78909C, 64, 48, 11, "Change", "cutter");
        draw("ic_setting", OVAL, 0x5C6BC0, 64, 44, 12, "Settings");
        draw("ic_tools", OVAL, 0x1E6FD9, 56, 48, 12, "Tools");
        draw("ic_history", OVAL, 0x8D6E63, 64, 48, 12, "History");
        draw("ic_help", OVAL, 0x26A69A, 48, 40, 12, "Help");
        draw("btn_ok", OVAL, 0x43A047, 64, 56, 12, "Use", "photo");
        draw("btn_no", OVAL, 0xE53935, 64, 56, 12, "Retake");
        draw("btn_take_photo", ROUND, 0x90A4AE, 56, 48, 12, "Take", "photo");
        draw("btn_up", ROUND, 0x90A4AE, 48, 48, 12, "Up");
        draw("btn_down", ROUND, 0x90A4AE, 48, 48, 12, "Down");
        draw("btn_left", ROUND, 0x90A4AE, 48, 48, 12, "Left");
        draw("btn_right", ROUND, 0x90A4AE, 48, 48, 12, "Right");
        draw("btn_code_unknown", ROUND, 0x90A4AE, 56, 48, 10, "Unknown", "cut (?)");
        draw("btn_code_previous", ROUND, 0x90A4AE, 56, 48, 10, "Previous", "cut");
        draw("btn_code_next", ROUND, 0x90A4AE, 56, 48, 10, "Next", "cut");
        draw("btn_code_tangent", ROUND, 0x90A4AE, 56, 48, 10, "Next cut", "this side");
        draw("btn_code_reverse", ROUND, 0x90A4AE, 56, 48, 10, "Next cut", "other side");
        // the read-code keypads: digits in the layouts, letters set by the code (keyboard type 2)
        String[] digits = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", "q", "h"};
        for (String d : digits) {
            // toUpperCase turns q and h into Q and H and leaves the digits alone, while the file
            // names keep the lowercase form.
            draw("reade_code_" + d, ROUND, 0xCFD8DC, 44, 44, 22, d.toUpperCase());
        }
        draw("reade_code_a1", SQUARE, 0x57C39C, 48, 48, 22, "A");
        draw("reade_code_b2", SQUARE, 0xB65E60, 48, 48, 22, "B");
        draw("reade_code_c3", SQUARE, 0x898B71, 48, 48, 22, "C");
        draw("reade_code_d4", SQUARE, 0x65C25D, 48, 48, 22, "D");
        draw("reade_code_e5", SQUARE, 0x62C457, 48, 48, 22, "E");
        draw("reade_code_f6", SQUARE, 0x5E956A, 48, 48, 22, "F");
        draw("reade_code_m7", SQUARE, 0x6B50B4, 48, 48, 22, "M");
        draw("reade_code_n8", SQUARE, 0x7D819B, 48, 48, 22, "N");
        draw("reade_code_p9", SQUARE, 0xC29464, 48, 48, 22, "P");
        draw("reade_code_r0", SQUARE, 0x635BC7, 48, 48, 22, "R");
        draw("reade_code_sq", SQUARE, 0x9FBB61, 48, 48, 22, "S");
        // ChooseLanguageActivity: the language codes that the code sets
        draw("china", SQUARE, 0xC81E1E, 72, 48, 20, "ZH");
        draw("english", SQUARE, 0x1E3CA0, 72, 48, 20, "EN");
        draw("spanish", SQUARE, 0xE6B400, 72, 48, 20, "ES");
        draw("portuguese", SQUARE, 0x00783C, 72, 48, 20, "PT");
        draw("russian", SQUARE, 0x783CA0, 72, 48, 20, "RU");
        draw("italy", SQUARE, 0x009696, 72, 48, 20, "IT");
    }

    static void draw(String name, String shape, int rgb, int w, int h, float size, String... lines)
            throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setColor(new Color(rgb));
        if (shape.equals(OVAL)) {
            g.fill(new Ellipse2D.Float(0, 0, w, h));
        } else if (shape.equals(ROUND)) {
            // The 12 by 12 arc gives corners of radius 6 whatever the image size.
            g.fill(new RoundRectangle2D.Float(0, 0, w, h, 12, 12));
        } else {
            g.fillRect(0, 0, w, h);
        }
        g.setColor(new Color(textOn(rgb)));
        g.setFont(font.deriveFont(size));
        FontMetrics m = g.getFontMetrics();
        // Leading is left out, so stacked lines sit tightly against each other.
        int lineHeight = m.getAscent() + m.getDescent();
        // Baseline of the first line: the whole block is centred vertically, then the ascent is
        // added. With h 48, two lines and a lineHeight of 14, the block starts at (48 - 28) / 2 =
        // 10 and the first baseline is 10 plus the ascent.
        float y = (h - lineHeight * lines.length) / 2f + m.getAscent();
        for (String line : lines) {
            int width = m.stringWidth(line);
            // Each line must leave at least 2 pixels on each side. One line that is too wide
            // aborts the whole run, and images drawn before it stay written.
            if (width > w - 4) {
                throw new IllegalStateException(name + ": \"" + line + "\" is wider than the shape");
            }
            g.drawString(line, (w - width) / 2f, y);
            y += lineHeight;
        }
        g.dispose();
        File out = new File("src/main/res/drawable/" + name + ".png");
        // An existing file of the same name is overwritten.
        ImageIO.write(img, "png", out);
        System.out.println(out + " " + out.length() + " bytes");
    }

    /** Dark or white: the one with the higher contrast on this colour. */
    static int textOn(int rgb) {
        // The shifts are not masked because lin keeps only the low 8 bits. The channels are
        // weighted by relative luminance, with green counting most.
        double l = 0.2126 * lin(rgb >> 16) + 0.7152 * lin(rgb >> 8) + 0.0722 * lin(rgb);
        double dark = 0.0137; // the luminance of #212121
        // Compares the contrast ratio of dark text with that of white text, whose luminance is 1
        // and gives 1.05. Ties pick dark. On white, l is 1, and 1.05 / 0.0637 ≈ 16.5 beats 1, so
        // the text is dark.
        return (l + 0.05) / (dark + 0.05) >= 1.05 / (l + 0.05) ? 0x212121 : 0xFFFFFF;
    }

    static double lin(int c) {
        double v = (c & 0xFF) / 255.0;
        // Converts an sRGB channel to linear light. For 0x80, v ≈ 0.502, giving (0.557 /
        // 1.055)^2.4 ≈ 0.216.
        return v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4);
    }
}
