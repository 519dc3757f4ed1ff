/*
 * Stand-in for EpMedia (VideoHandle): one input video and the edits EpEditor.exec applies to it.
 */
package VideoHandle;

/**
 * An input video with an optional clip range and crop rectangle.
 */
public class EpVideo {

    final String path;
    float clipStart;
    float clipLength = -1;
    String crop;

    public EpVideo(String path) {
        this.path = path;
    }

    /** Keeps {@code length} seconds starting at {@code start} seconds. */
    public void clip(float start, float length) {
        clipStart = start;
        clipLength = length;
    }

    /** Keeps the {@code w} x {@code h} pixel rectangle whose top-left corner is at x, y. */
    public void crop(float w, float h, float x, float y) {
        crop = "crop=" + w + ":" + h + ":" + x + ":" + y;
    }
}
