/*
 * Groups integer ids into public static arrays whose element order is fixed at class
 * initialization. Code that reads them by index depends on that order.
 */
package app.res;

public abstract class AttrSets {
    /**
     * These arrays are neither final nor copied, so any caller can replace them or change their
     * elements for every other user.
     */
    public static int[] attrGroupA = new int[] {
			16843173,
			16843551,
			16844359,
			2130903087,
			2130903660
	};
    public static int[] attrGroupB = new int[] {
			2130903460
	};
    public static int[] attrGroupD = new int[] {
			2130903561,
			2130903562,
			2130903563,
			2130903564,
			2130903565,
			2130903566,
			2130903567
	};
    public static int[] attrGroupE = new int[] {
			16844082,
			16844083,
			16844095,
			16844143,
			16844144,
			2130903559,
			2130903568,
			2130903569,
			2130903570,
			2130904251
	};
    public static int[] attrGroupF = new int[] {
			16843165,
			16843166,
			16843169,
			16843170,
			16843171,
			16843172,
			16843265,
			16843275,
			16844048,
			16844049,
			16844050,
			16844051
	};
    public static int[] attrGroupG = new int[] {
			16843173,
			16844052
	};
	/**
	 * Has no initializer, so it starts at 0.
	 */
	public static int sharedId;
}
