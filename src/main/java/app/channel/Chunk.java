/*
 * A piece of data that knows its size and can write itself to a WritableByteChannel.
 */
package app.channel;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface Chunk {
    void write(WritableByteChannel writableByteChannel) throws IOException;

    long getSize();
}
