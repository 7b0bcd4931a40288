/*
 * A finished chip read: its code and what was read.
 */
package nfcscan;

import java.util.HashMap;

public class ScanRequest {
    public int code;
    public HashMap params;
}
