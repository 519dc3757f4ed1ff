/*
 * Stand-in for EpMedia (VideoHandle): runs Debian's ffmpeg on a background thread for the editor's
 * clip, crop, join, speed and GIF commands.
 */
package VideoHandle;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each call starts ffmpeg on a new thread; the listener hears onSuccess when ffmpeg exits 0 and
 * the output file is non-empty, else onFailure.
 */
public class EpEditor {

    private static final String FFMPEG = "/usr/bin/ffmpeg";
    private static final String FFPROBE = "/usr/bin/ffprobe";
    private static String videoCodec;

    /** Which streams changePTS speeds up or slows down. */
    public enum PTS { ALL }

    /** Output file and, for merge, the frame size every input is scaled to. */
    public static class OutputOption {

        final String outPath;
        int width;
        int height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /** Re-encodes the video with its clip range and crop applied. */
    public static void exec(EpVideo video, OutputOption out, OnEditorListener listener) {
        List<String> args = new ArrayList<>();
        if (video.clipLength >= 0) {
            args.addAll(Arrays.asList("-ss", String.valueOf(video.clipStart)));
        }
        args.addAll(Arrays.asList("-i", video.path));
        if (video.clipLength >= 0) {
            args.addAll(Arrays.asList("-t", String.valueOf(video.clipLength)));
        }
        if (video.crop != null) {
            args.addAll(Arrays.asList("-vf", video.crop));
        }
        run(args, out.outPath, listener);
    }

    /**
     * Joins the videos in order at the output size (letterboxed to keep the aspect) and 30 fps, as
     * concat needs one frame rate; audio is kept only when every input has some.
     */
    public static void merge(List<EpVideo> videos, OutputOption out, OnEditorListener listener) {
        new Thread(() -> {
            int w = out.width / 2 * 2;
            int h = out.height / 2 * 2;
            boolean audio = true;
            List<String> args = new ArrayList<>();
            StringBuilder filter = new StringBuilder();
            StringBuilder inputs = new StringBuilder();
            for (int i = 0; i < videos.size(); i++) {
                String path = videos.get(i).path;
                audio &= hasAudio(path);
                args.addAll(Arrays.asList("-i", path));
                filter.append("[").append(i).append(":v]scale=").append(w).append(':').append(h)
                        .append(":force_original_aspect_ratio=decrease,pad=").append(w).append(':')
                        .append(h).append(":(ow-iw)/2:(oh-ih)/2,setsar=1,fps=30[v").append(i).append("];");
            }
            for (int i = 0; i < videos.size(); i++) {
                inputs.append("[v").append(i).append(']').append(audio ? "[" + i + ":a]" : "");
            }
            filter.append(inputs).append("concat=n=").append(videos.size())
                    .append(":v=1:a=").append(audio ? 1 : 0).append("[v]").append(audio ? "[a]" : "");
            args.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[v]"));
            if (audio) {
                args.addAll(Arrays.asList("-map", "[a]"));
            }
            finish(ffmpeg(args, out.outPath, true), out.outPath, listener);
        }).start();
    }

    /** Plays the video (and its audio, if any) {@code speed} times as fast, 0.25 to 4. */
    public static void changePTS(String in, String out, float speed, PTS pts, OnEditorListener listener) {
        new Thread(() -> {
            List<String> args = new ArrayList<>(Arrays.asList("-i", in, "-filter:v", "setpts=PTS/" + speed + ",fps=source_fps"));
            if (hasAudio(in)) {
                // atempo takes 0.5 to 2 per stage, so larger changes are chained.
                StringBuilder tempo = new StringBuilder();
                float left = speed;
                for (; left > 2; left /= 2) {
                    tempo.append("atempo=2,");
                }
                for (; left < 0.5f; left /= 0.5f) {
                    tempo.append("atempo=0.5,");
                }
                args.addAll(Arrays.asList("-filter:a", tempo.append("atempo=").append(left).toString()));
            }
            finish(ffmpeg(args, out, true), out, listener);
        }).start();
    }

    /**
     * Runs ffmpeg with the arguments in {@code args}, each one whole; the last one is the output.
     * {@code duration} is not used.
     */
    public static void execCmd(String[] args, long duration, OnEditorListener listener) {
        new Thread(() -> {
            String out = args[args.length - 1];
            finish(ffmpeg(Arrays.asList(args), out, false), out, listener);
        }).start();
    }

    private static void run(List<String> args, String out, OnEditorListener listener) {
        new Thread(() -> finish(ffmpeg(args, out, true), out, listener)).start();
    }

    private static void finish(boolean ok, String out, OnEditorListener listener) {
        if (ok && new File(out).length() > 0) {
            // Progress is reported once, as 1 at the end, unlike EpMedia, which reports it while
            // ffmpeg runs.
            listener.onProgress(1f);
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }

    /**
     * Runs ffmpeg with -y; with {@code encode} it adds the video and audio codecs and the output
     * path after {@code args}. Returns whether ffmpeg exited 0.
     */
    private static boolean ffmpeg(List<String> args, String out, boolean encode) {
        List<String> cmd = new ArrayList<>(Arrays.asList(FFMPEG, "-y", "-nostdin", "-v", "error"));
        cmd.addAll(args);
        if (encode) {
            String codec = videoCodec();
            cmd.addAll(Arrays.asList("-c:v", codec, "-pix_fmt", "yuv420p"));
            cmd.addAll(codec.equals("libx264") ? Arrays.asList("-preset", "veryfast") : Arrays.asList("-q:v", "4"));
            cmd.addAll(Arrays.asList("-c:a", "aac", out));
        }
        try {
            return new ProcessBuilder(cmd).inheritIO().start().waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            return false;
        }
    }

    /** libx264 when this ffmpeg has it, else mpeg4. */
    private static synchronized String videoCodec() {
        if (videoCodec == null) {
            videoCodec = output(FFMPEG, "-hide_banner", "-encoders").contains(" libx264 ") ? "libx264" : "mpeg4";
        }
        return videoCodec;
    }

    private static boolean hasAudio(String path) {
        return !output(FFPROBE, "-v", "error", "-select_streams", "a", "-show_entries", "stream=index",
                "-of", "csv=p=0", path).trim().isEmpty();
    }

    /** Standard output of a command, empty if it cannot run. */
    private static String output(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            try (InputStream in = p.getInputStream()) {
                String text = new String(in.readAllBytes());
                p.waitFor();
                return text;
            }
        } catch (IOException | InterruptedException e) {
            return "";
        }
    }
}
