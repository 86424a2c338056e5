/*
 * Declares the callbacks that report a loaded update config or a failed load.
 */
package app.update;

public interface UpdateCallback {
    void onConfigLoaded(String config);

    void onFailure(Exception error);
}
