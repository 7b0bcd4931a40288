/*
 * Keeps an ordered list of chunks that can report their total size and write themselves to a byte
 * channel in insertion order. Adding a chunk replaces the list with a copy that includes it, so a
 * list obtained earlier from getChunks is not changed.
 */
package app.channel;

import hienvt.StringDecoder;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;

public abstract class ChunkList {
    private List chunks;

    public ChunkList() {
        this.chunks = new ArrayList();
    }

    public List getChunks() {
        return this.chunks;
    }

    /**
     * A null chunk is ignored. Copying before the add means iterators over the old list never see
     * the change.
     */
    public void addChunk(Chunk chunk) {
        if (chunk != null) {
            this.chunks = new ArrayList(getChunks());
            this.chunks.add(chunk);
        }
    }

    /**
     * Sums the chunk sizes, so chunks of 10 and 20 bytes give 30. An empty list gives 0.
     */
    protected long computeSize() {
        long totalSize = 0;
        for (int i = 0; i < getChunks().size(); i++) {
            Chunk chunk = (Chunk) this.chunks.get(i);
            totalSize += chunk.getSize();
        }
        return totalSize;
    }

    /**
     * Chunks are written in the order they were added. The first IOException stops the loop, so
     * later chunks are not written.
     */
    public final void writeTo(WritableByteChannel writableByteChannel) throws IOException {
        for (Chunk chunk : (List<Chunk>) getChunks()) {
            chunk.write(writableByteChannel);
        }
    }

    /**
     * Builds the class's simple name, then a decoded opener, then the chunks separated by a
     * decoded separator, then a decoded closer.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getClass().getSimpleName());
        stringBuilder.append(StringDecoder.decode(29409));
        for (int i = 0; i < this.chunks.size(); i++) {
            if (i > 0) {
                stringBuilder.append(StringDecoder.decode(29411));
            }
            stringBuilder.append(this.chunks.get(i));
        }
        stringBuilder.append(StringDecoder.decode(29410));
        return stringBuilder.toString();
    }
}
