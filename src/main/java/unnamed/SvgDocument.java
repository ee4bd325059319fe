package unnamed;

import android.content.Context;
import android.graphics.Picture;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

/**
 * AndroidSVG's SVG under another name (its parser builds the SVG itself, so this hands each call
 * on to it): load a raw SVG, set the size to draw it at, and draw it into a Picture.
 */
public class SvgDocument {
    public final SVG svg;

    public SvgDocument(SVG svg) {
        this.svg = svg;
    }

    public static SvgDocument load(Context context, int rawId) throws SvgException {
        try {
            return new SvgDocument(SVG.getFromResource(context, rawId));
        } catch (SVGParseException e) {
            throw new SvgException(e);
        }
    }

    public void setWidth(int width) {
        svg.setDocumentWidth(width);
    }

    public void setHeight(int height) {
        svg.setDocumentHeight(height);
    }

    public Picture getPicture() {
        return svg.renderToPicture();
    }
}
