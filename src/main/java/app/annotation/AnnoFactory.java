/*
 * Turns an integer annotation type code into a new, empty annotation object. create picks the
 * class for the code and then stamps that same code onto the instance with setType, so one class
 * can serve several codes: FreepenEx backs 18 and 16, LineExAnno 8 and 21, RectAnno 6 and 20,
 * PointerExAnno 9 and 17, TextAnno 4 and 19, AnnoMosaic 5 and 22. A code it does not recognise
 * yields null.
 */
package app.annotation;

public class AnnoFactory
{
    /**
     * The sixteen codes are all distinct and fall in 1 to 9 and 16 to 22; 10 to 15 have no
     * constant.
     */
    public static final int DBOASIS_ANNO_TEXT = 4;
    public static final int DBOASIS_ANNO_POINTER = 1;
    public static final int DBOASIS_ANNO_POINTER_PLUS = 9;
    public static final int DBOASIS_ANNO_RECT = 6;
    public static final int DBOASIS_ANNO_FREEPEN = 2;
    public static final int DBOASIS_ANNO_FREEPEN_PLUS = 18;
    public static final int DBOASIS_ANNO_MOSAIC = 5;
    public static final int DBOASIS_ANNO_MOSAIC_PLUS = 22;
    public static final int DBOASIS_ANNO_LINE = 7;
    public static final int DBOASIS_ANNO_LINE_PLUS = 8;
    public static final int DBOASIS_ANNO_SHAPE = 3;
    public static final int DBOASIS_ANNO_RECT_PLUS = 20;
    public static final int DBOASIS_ANNO_LINE_EXTENTION = 21;
    public static final int DBOASIS_ANNO_TEXT_PLUS = 19;
    public static final int DBOASIS_ANNO_POINTER_PLUS_UNDO = 17;
    public static final int DBOASIS_ANNO_FREEPEN_DRAW_PLUS = 16;

    public AnnoFactory()
    {

    }
    
    /**
     * Tests the constants in turn; every one of the sixteen constants has a branch, and each
     * branch builds exactly one object.
     */
    public static AnnoBase create(int type)
    {
        // Stays null when no branch matches, for example for 0 or 12, so callers must handle a
        // null result.
        AnnoBase anno = null;
        if (DBOASIS_ANNO_SHAPE == type)
        {
            anno = new AnnoShape();
            anno.setType(DBOASIS_ANNO_SHAPE);
        }
        else if (DBOASIS_ANNO_FREEPEN == type)
        {
            anno = new AnnoFreepen();
            anno.setType(DBOASIS_ANNO_FREEPEN);

        }
        else if (DBOASIS_ANNO_FREEPEN_PLUS == type)
        {
            // The explicit setType keeps the two codes apart: the FreepenEx constructor itself
            // sets 16, so without this line a code-18 request would come back tagged 16.
            anno = new FreepenEx();
            anno.setType(DBOASIS_ANNO_FREEPEN_PLUS);
        }
        else if (DBOASIS_ANNO_FREEPEN_DRAW_PLUS == type)
        {
            anno = new FreepenEx();
            anno.setType(DBOASIS_ANNO_FREEPEN_DRAW_PLUS);
        }
        else if (DBOASIS_ANNO_MOSAIC == type)
        {
            anno = new AnnoMosaic();
            anno.setType(DBOASIS_ANNO_MOSAIC);
        }
        else if (DBOASIS_ANNO_MOSAIC_PLUS == type)
        {
            anno = new AnnoMosaic();
            anno.setType(DBOASIS_ANNO_MOSAIC_PLUS);
        }
        else if (DBOASIS_ANNO_LINE == type)
        {
            anno = new LineAnno();
            anno.setType(DBOASIS_ANNO_LINE);
        }
        else if (DBOASIS_ANNO_LINE_PLUS == type)
        {
            anno = new LineExAnno();
            anno.setType(DBOASIS_ANNO_LINE_PLUS);
        }
        else if (DBOASIS_ANNO_LINE_EXTENTION == type)
        {
            // LineExAnno's constructor defaults the type to 8; this call relabels it 21, the only
            // difference from the branch above.
            anno = new LineExAnno();
            anno.setType(DBOASIS_ANNO_LINE_EXTENTION);
        }
        else if (DBOASIS_ANNO_RECT == type)
        {
            anno = new RectAnno();
            anno.setType(DBOASIS_ANNO_RECT);
        }
        else if (DBOASIS_ANNO_RECT_PLUS == type)
        {
            anno = new RectAnno();
            anno.setType(DBOASIS_ANNO_RECT_PLUS);
        }
        else if (DBOASIS_ANNO_POINTER == type)
        {
            anno = new PointerAnno();
            anno.setType(DBOASIS_ANNO_POINTER);
        }
        else if (DBOASIS_ANNO_POINTER_PLUS == type)
        {
            anno = new PointerExAnno();
            anno.setType(DBOASIS_ANNO_POINTER_PLUS);
        }
        else if (DBOASIS_ANNO_POINTER_PLUS_UNDO == type)
        {
            anno = new PointerExAnno();
            anno.setType(DBOASIS_ANNO_POINTER_PLUS_UNDO);
        }
        else if (DBOASIS_ANNO_TEXT == type)
        {
            anno = new TextAnno();
            anno.setType(DBOASIS_ANNO_TEXT);
        }
        else if (DBOASIS_ANNO_TEXT_PLUS == type)
        {
            anno = new TextAnno();
            anno.setType(DBOASIS_ANNO_TEXT_PLUS);
        }

        return anno;
    }
}
