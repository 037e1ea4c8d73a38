/*
 * Callbacks that BaseRepository.downloadFile calls, always on the main thread.
 */
package app.download;

public interface DownloadListener {

    void onStart();

    void onSuccess(String str);

    void onError(String str);

    void onMessage(String str);
}
