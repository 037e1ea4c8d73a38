package app.download;

public interface ShareCallback {

    void onStart();

    void onSuccess(String str);

    void onError(String str);

    void onMessage(String str);
}
