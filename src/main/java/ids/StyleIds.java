/*
 * Style id fields that start at 0 and are assigned by nothing shown here; the static block passes
 * this class and 27 to StringDecoder.loadIds when the class is initialized.
 */
package ids;

import hienvt.StringDecoder;

public abstract class StyleIds {
    static {
        // The JVM runs this block once, on first use of the class, so any read of a field such as
        // styleIdA happens after loadIds returns. A failure here surfaces as
        // ExceptionInInitializerError on that first use.
        StringDecoder.loadIds(StyleIds.class, 27);
    }
    /**
     * Names come in pairs, a base name and the same name ending in 0. They are declared in
     * lexicographic order, which is why the Lower series sits between L0 and M.
     */
    public static int styleIdA;
    public static int styleIdA0;
    public static int styleIdB;
    public static int styleIdB0;
    public static int styleIdC;
    public static int styleIdC0;
    public static int styleIdD;
    public static int styleIdD0;
    public static int styleIdE;
    public static int styleIdE0;
    public static int styleIdF;
    public static int styleIdF0;
    public static int styleIdG;
    public static int styleIdG0;
    public static int styleIdH;
    public static int styleIdH0;
    public static int styleIdI;
    public static int styleIdI0;
    public static int styleIdJ;
    public static int styleIdJ0;
    public static int styleIdK;
    public static int styleIdK0;
    public static int styleIdL;
    public static int styleIdL0;
    /**
     * The Lower series pairs every letter with a 0 twin, from LowerA to LowerZ0.
     */
    public static int styleIdLowerA;
    public static int styleIdLowerA0;
    public static int styleIdLowerB;
    public static int styleIdLowerB0;
    public static int styleIdLowerC;
    public static int styleIdLowerC0;
    public static int styleIdLowerD;
    public static int styleIdLowerD0;
    public static int styleIdLowerE;
    public static int styleIdLowerE0;
    public static int styleIdLowerF;
    public static int styleIdLowerF0;
    public static int styleIdLowerG;
    public static int styleIdLowerG0;
    public static int styleIdLowerH;
    public static int styleIdLowerH0;
    public static int styleIdLowerI;
    public static int styleIdLowerI0;
    public static int styleIdLowerJ;
    public static int styleIdLowerJ0;
    public static int styleIdLowerK;
    public static int styleIdLowerK0;
    public static int styleIdLowerL;
    public static int styleIdLowerL0;
    public static int styleIdLowerM;
    public static int styleIdLowerM0;
    public static int styleIdLowerN;
    public static int styleIdLowerN0;
    public static int styleIdLowerO;
    public static int styleIdLowerO0;
    public static int styleIdLowerP;
    public static int styleIdLowerP0;
    public static int styleIdLowerQ;
    public static int styleIdLowerQ0;
    public static int styleIdLowerR;
    public static int styleIdLowerR0;
    public static int styleIdLowerS;
    public static int styleIdLowerS0;
    public static int styleIdLowerT;
    public static int styleIdLowerT0;
    public static int styleIdLowerU;
    public static int styleIdLowerU0;
    public static int styleIdLowerV;
    public static int styleIdLowerV0;
    public static int styleIdLowerW;
    public static int styleIdLowerW0;
    public static int styleIdLowerX;
    public static int styleIdLowerX0;
    public static int styleIdLowerY;
    public static int styleIdLowerY0;
    public static int styleIdLowerZ;
    public static int styleIdLowerZ0;
    /**
     * The uppercase series resumes here from M; being non-final, these fields can be reassigned by
     * any code at any time.
     */
    public static int styleIdM;
    public static int styleIdM0;
    public static int styleIdN;
    public static int styleIdN0;
    public static int styleIdO;
    public static int styleIdO0;
    public static int styleIdP;
    public static int styleIdP0;
    public static int styleIdQ;
    public static int styleIdQ0;
    public static int styleIdR;
    public static int styleIdR0;
    public static int styleIdS;
    public static int styleIdS0;
    public static int styleIdT;
    public static int styleIdT0;
    public static int styleIdU;
    public static int styleIdU0;
    public static int styleIdV;
    public static int styleIdV0;
    /**
     * From styleIdW onward there is no 0 twin, so W, X, Y and Z are single fields.
     */
    public static int styleIdW;
    public static int styleIdX;
    public static int styleIdY;
    public static int styleIdZ;
}
