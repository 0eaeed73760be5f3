/*
 * Immutable holder that pairs a downloaded file's name and storage path with its content Uri. All
 * three are set once in the constructor and are only read afterwards.
 */
package com.obrovel.glowmf.model;

import android.net.Uri;

public class DownloadFile {

    private final String fileName;     // 文件名
    private final String filePath;     // 文件存储路径
    private final Uri contentUri;      // 文件的内容 URI

    public DownloadFile(String fileName, String filePath, Uri contentUri) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.contentUri = contentUri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public Uri getContentUri() {
        return contentUri;
    }
}
