/*
 * Callback carrying a single boolean download result to its caller.
 */
package com.talritec.bangla_sticker.WebDataAndConnections;

public interface CallBackInterface {
    void isDownloadedStatus(boolean aDownloaded);
}
