package unnamed;

import com.caverock.androidsvg.SVGParseException;

/**
 * AndroidSVG's SVGParseException under another name: thrown when a raw SVG cannot be read.
 */
public class SvgException extends SVGParseException {

    public SvgException(Throwable cause) {
        super(cause);
    }
}
