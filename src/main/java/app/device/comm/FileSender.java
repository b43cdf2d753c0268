/*
 * Contract for a file transfer. sendFile takes the local file plus its type, subtype, name, size
 * and endianness flag, and reports progress, completion or a FileException through the listener,
 * each keyed by filePath.
 */
package app.device.comm;

import com.garmin.gfdi.file.FileException;

import java.io.File;

public interface FileSender {
    void sendFile(String filePath, File file, byte fileType,
                  byte fileSubType, String fileName, long fileSize,
                  boolean endianness, FileSender.FileTransferListener listener);

    public interface FileTransferListener {
        void onFileProgress(String filePath, long bytesTransferred);
        void onFileComplete(String filePath);
        void onFileError(String filePath, FileException error);
    }
}
