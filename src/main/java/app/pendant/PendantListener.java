/*
 * Callbacks for pendant lifecycle events, plus onResult carrying two int codes and a message.
 */
package app.pendant;

public interface PendantListener {

    void onStart();

    void onResult(int what, int extra, String message);

    void onCancel();

    void onError();

    void onClose();

    void onReady();

    void onPause();

    void onResume();

    void onStop();
}
