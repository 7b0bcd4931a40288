/*
 * Gives the relative path of the archive directory as two decoded segments joined by the platform
 * separator; FileLogWriter.getLogDir resolves it under the app's files directory.
 */
package app.logging;

import hienvt.StringDecoder;

import java.io.File;

public abstract class LogPaths {
    public static final String logDir = StringDecoder.decode(7024) + File.separatorChar + StringDecoder.decode(7025);
}
