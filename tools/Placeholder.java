import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Writes a placeholder PNG: one solid shape (a rounded rectangle, or an oval) of a colour, with an
 * optional word in its middle, white on a dark colour and black on a light one.
 *
 *     java tools/Placeholder.java OUT.png '#RRGGBB' WORD WIDTH HEIGHT [oval]
 *
 * '#AARRGGBB' gives a see-through colour; '-' as WORD leaves the shape bare.
 */
public class Placeholder {
    public static void main(String[] args) throws Exception {
        String word = args[2];
        int width = Integer.parseInt(args[3]);
        int height = Integer.parseInt(args[4]);
        long argb = Long.parseLong(args[1].substring(1), 16);
        Color color = new Color((int) (args[1].length() == 7 ? 0xFF000000L | argb : argb), true);

        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(color);
        if (args.length > 5 && args[5].equals("oval")) {
            g.fillOval(0, 0, width, height);
        } else {
            g.fillRoundRect(0, 0, width, height, height / 3, height / 3);
        }
        if (!word.equals("-")) {
            double luminance = (0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue()) / 255;
            g.setColor(luminance > 0.6 ? Color.BLACK : Color.WHITE);
            int size = height / 2;
            FontMetrics metrics;
            do {
                g.setFont(new Font("DejaVu Sans", Font.BOLD, size--));
                metrics = g.getFontMetrics();
            } while (metrics.stringWidth(word) > width * 0.86);
            g.drawString(word, (width - metrics.stringWidth(word)) / 2,
                    (height - metrics.getAscent() - metrics.getDescent()) / 2 + metrics.getAscent());
        }
        g.dispose();
        ImageIO.write(image, "png", new File(args[0]));
    }
}
