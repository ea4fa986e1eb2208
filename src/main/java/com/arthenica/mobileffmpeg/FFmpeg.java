/*
 * Starts FFmpeg runs in the background and returns a numeric id for each run; a command string is
 * first split into an argument array. Each executeAsync call takes the next id from a shared
 * counter. It then builds an AsyncFFmpegExecuteTask from the id, the arguments and the callback,
 * and starts it on AsyncTask's thread pool. cancel calls the native cancel with 0.
 */
package com.arthenica.mobileffmpeg;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public abstract class FFmpeg {

    /**
     * Shared by all executeAsync calls; incrementAndGet keeps ids unique across threads, and the
     * first id handed out is 3001.
     */
    private static final AtomicLong executionIdCounter = new AtomicLong(3000);

    public FFmpeg() {
    }

    /**
     * Joins the arguments with single spaces; returns "null" for a null array.
     */
    static String argumentsToString(String[] commandArray) {
        // A null array gives the text "null" instead of throwing.
        if (commandArray == null) {
            return "null";
        }

        StringBuilder commandBuilder = new StringBuilder();
        // Spaces inside an argument are not quoted, so ["-i", "a b.mp4"] becomes "-i a b.mp4" and
        // cannot be split back the same way.
        for (int i = 0; i < commandArray.length; i++) {
            if (i > 0) {
                commandBuilder.append(" ");
            }

            commandBuilder.append(commandArray[i]);
        }

        return commandBuilder.toString();
    }

    public static void cancel() {
        Config.nativeFFmpegCancel(0);
    }

    public static long executeAsync(final String command, final ExecuteCallback callback) {
        return executeAsync(parseArguments(command), callback);
    }

    /**
     * Runs the arguments as they are given, one argument each, so a space inside one never splits it.
     */
    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        // The id is taken before the task starts, so the caller gets it even though the run is
        // still in progress.
        final long executionId = executionIdCounter.incrementAndGet();

        final AsyncFFmpegExecuteTask task = new AsyncFFmpegExecuteTask(executionId, arguments, callback);
        // The thread pool executor lets several runs overlap, where AsyncTask's default serial
        // executor would queue them one after another.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Returns at once; the outcome reaches the caller only through the callback.
        return executionId;
    }

    /**
     * Splits a command line on spaces, keeping spaces inside single or double quotes.
     * Quotes not preceded by a backslash are removed; a quote inside the other kind of quote is kept.
     */
    static String[] parseArguments(String command) {
        final List<String> argumentList = new ArrayList<String>();
        StringBuilder currentArgument = new StringBuilder();

        boolean singleQuoteStarted = false;
        boolean doubleQuoteStarted = false;

        // Trace of -i "my file.mp4" out.mp4: the quoted space is kept and the quotes are dropped,
        // giving [-i, my file.mp4, out.mp4].
        for (int i = 0; i < command.length(); i++) {
            final Character previousChar;
            if (i > 0) {
                previousChar = command.charAt(i - 1);
            } else {
                previousChar = null;
            }
            final char currentChar = command.charAt(i);

            // Only a non-empty argument is flushed, so runs of spaces never produce empty
            // arguments.
            if (currentChar == ' ') {
                if (singleQuoteStarted || doubleQuoteStarted) {
                    currentArgument.append(currentChar);
                } else if (currentArgument.length() > 0) {
                    argumentList.add(currentArgument.toString());
                    currentArgument = new StringBuilder();
                }
            } else if (currentChar == '\'' && (previousChar == null || previousChar != '\\')) {
                if (singleQuoteStarted) {
                    singleQuoteStarted = false;
                } else if (doubleQuoteStarted) {
                    currentArgument.append(currentChar);
                } else {
                    singleQuoteStarted = true;
                }
            } else if (currentChar == '\"' && (previousChar == null || previousChar != '\\')) {
                if (doubleQuoteStarted) {
                    doubleQuoteStarted = false;
                } else if (singleQuoteStarted) {
                    currentArgument.append(currentChar);
                } else {
                    doubleQuoteStarted = true;
                }
            } else {
                currentArgument.append(currentChar);
            }
        }

        // Flushes the last argument. An unclosed quote is simply ended here, and an empty pair
        // like "" adds nothing.
        if (currentArgument.length() > 0) {
            argumentList.add(currentArgument.toString());
        }

        return argumentList.toArray(new String[0]);
    }

}
