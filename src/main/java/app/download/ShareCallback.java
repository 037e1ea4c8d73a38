package app.download;

public interface ShareCallback {

    void onStart();

    void onShareSuccess(String str);

    void onShareFailure(String str);

    void showMessage(String str);
}
