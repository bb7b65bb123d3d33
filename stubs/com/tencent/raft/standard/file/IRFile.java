// Replacement for the RAFT component standard (outside SDK): file operations; unzip answers 0 on success.
package com.tencent.raft.standard.file;

public interface IRFile {
    int unzipFileAtPath(String path, String destination, boolean overwrite, String password);
}
