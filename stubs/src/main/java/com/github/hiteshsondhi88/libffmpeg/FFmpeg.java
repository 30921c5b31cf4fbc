/*
 * Replacement for FFmpeg of com.github.hiteshsondhi88.libffmpeg, whose ffmpeg binary is built for
 * phones: it hands the same arguments on to the ffmpeg program of this machine, found on the PATH.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    private static File findProgram() {
        String path = System.getenv("PATH");
        for (String dir : (path == null ? "" : path).split(File.pathSeparator)) {
            File program = new File(dir, "ffmpeg");
            if (program.canExecute()) return program;
        }
        return null;
    }

    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        if (findProgram() == null) {
            throw new FFmpegNotSupportedException("no ffmpeg program on this machine");
        }
        // Here onSuccess runs at once on the calling thread. The library instead loads its binary
        // in an asynchronous task and calls onStart and onFinish around the result.
        handler.onSuccess();
    }

    public void execute(String[] command, ExecuteBinaryResponseHandler handler)
            throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("an ffmpeg command is still running");
        }
        running = true;
        mainHandler.post(handler::onStart);
        new Thread(() -> run(command, handler)).start();
    }

    private void run(String[] command, ExecuteBinaryResponseHandler handler) {
        StringBuilder output = new StringBuilder();
        boolean success = false;
        try {
            List<String> args = new ArrayList<>();
            args.add(findProgram().getPath());
            args.addAll(Arrays.asList(command));
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            // Progress lines end in a carriage return, the others in a line feed.
            try (Reader reader = new InputStreamReader(process.getInputStream())) {
                StringBuilder line = new StringBuilder();
                int c;
                do {
                    c = reader.read();
                    if (c != -1 && c != '\r' && c != '\n') {
                        line.append((char) c);
                    } else if (line.length() > 0) {
                        String text = line.toString();
                        output.append(text).append('\n');
                        mainHandler.post(() -> handler.onProgress(text));
                        line.setLength(0);
                    }
                } while (c != -1);
            }
            success = process.waitFor() == 0;
        } catch (Exception e) {
            output.append(e);
        }
        String result = output.toString();
        boolean succeeded = success;
        mainHandler.post(() -> {
            running = false;
            if (succeeded) handler.onSuccess(result);
            else handler.onFailure(result);
            handler.onFinish();
        });
    }
}
