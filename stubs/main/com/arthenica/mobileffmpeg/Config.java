package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for mobile-ffmpeg's Config, whose native library can't load here: a command runs in
 * Debian's ffmpeg, each line it logs goes to the callback, its exit code is the return code, and a
 * cancel ends the process.
 */
public class Config {

    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback callback;
    private static final List<Process> running = new ArrayList<>();

    /** Sets the callback that receives every log line of the commands that run from now on. */
    public static void enableLogCallback(LogCallback logCallback) {
        callback = logCallback;
    }

    /** Runs one command to its end and returns its return code. */
    static int ffmpegExecute(long executionId, String[] arguments) {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-hide_banner"));
        command.addAll(List.of(arguments));
        Process process;
        try {
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
        } catch (IOException e) {
            return 1;
        }
        synchronized (running) {
            running.add(process);
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                LogCallback logCallback = callback;
                if (logCallback != null) {
                    logCallback.apply(new LogMessage(executionId, line + "\n"));
                }
            }
            int exitCode = process.waitFor();
            synchronized (running) {
                return running.remove(process) ? exitCode : RETURN_CODE_CANCEL;
            }
        } catch (IOException | InterruptedException e) {
            process.destroy();
            return RETURN_CODE_CANCEL;
        }
    }

    /** Ends every running command. */
    static void nativeFFmpegCancel(long executionId) {
        synchronized (running) {
            running.forEach(Process::destroy);
            running.clear();
        }
    }
}
