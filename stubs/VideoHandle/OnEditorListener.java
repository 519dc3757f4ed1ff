/*
 * Stand-in for EpMedia (VideoHandle): the callback of an EpEditor call.
 */
package VideoHandle;

/**
 * Hears how an EpEditor call ends; called on the editor's background thread.
 */
public interface OnEditorListener {

    /** Progress from 0 to 1. */
    void onProgress(float progress);

    /** ffmpeg failed or wrote no output. */
    void onFailure();

    /** ffmpeg exited 0 and the output file is there. */
    void onSuccess();
}
