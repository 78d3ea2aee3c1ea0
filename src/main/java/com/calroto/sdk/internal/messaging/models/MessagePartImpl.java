package com.calroto.sdk.internal.messaging.models;

import com.calroto.sdk.exceptions.LayerException;
import com.calroto.sdk.internal.LayerClientImpl;
import com.calroto.sdk.messaging.MessagePart;
import com.calroto.transport.sync.SyncTransport;
import com.calroto.transport.thrift.sync.Content;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A message part over its wire content. Parts up to MAX_INLINE_SIZE bytes keep their data inline;
 * larger ones are kept in a file named by the content id, downloaded when first read.
 */
public class MessagePartImpl extends MessagePart {
    public static final int MAX_INLINE_SIZE = 2048;

    private final LayerClientImpl client;
    private final Content content;

    public MessagePartImpl(LayerClientImpl client, Content content) {
        this.client = client;
        this.content = content;
    }

    public final Content getContent() {
        return content;
    }

    @Override
    public String getMimeType() {
        return content.mimeType;
    }

    @Override
    public byte[] getData() {
        byte[] data = content.data;
        // Inline data is returned as is, without touching the file.
        if (data != null) return data;
        File file = getDataFile();
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // The whole file is read into one array, so its length must fit in an int.
            data = new byte[(int) in.length()];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            // Read failures surface as a device persistence failure.
            throw new LayerException(LayerException.Type.DEVICE_PERSISTENCE_FAILURE, e);
        }
    }

    /**
     * The file holding the part's data; a large part is first downloaded, resuming where an
     * earlier download stopped.
     */
    public final File getDataFile() {
        SyncTransport transport = client.getTransport();
        // One file per content id, so every part with this id shares it.
        File file = transport.getContentFile(content.id);
        try {
            if (content.data != null) {
                // Inline data is rewritten only when the file length differs; a file of the right
                // length is not compared byte by byte.
                if (file.length() != content.data.length) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        out.write(content.data);
                    }
                }
            } else if (file.length() < content.size) {
                transport.downloadContent(content);
            }
        } catch (LayerException e) {
            throw e;
        } catch (Exception e) {
            throw new LayerException(LayerException.Type.UNKNOWN, "Could not get content " + content.id, e);
        }
        return file;
    }
}
