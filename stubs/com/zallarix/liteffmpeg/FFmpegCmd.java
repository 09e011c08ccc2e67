package com.zallarix.liteffmpeg;

import java.io.File;
import java.io.InputStream;

/**
 * Stand-in for the native FFmpeg library: hands each command on to the system's ffmpeg tool
 * (Debian package "ffmpeg"), found on the PATH. Returns ffmpeg's exit code (0 on success), -1 when
 * the run is interrupted, 1 when no ffmpeg can be started.
 */
public class FFmpegCmd {

    public static int runCommand(String cmd) {
        String[] argv = cmd.split(" ");
        return run(argv.length, argv);
    }

    /**
     * argv[0] is the program name ("ffmpeg"), as for the native entry.
     */
    public static int run(int argc, String[] argv) {
        String[] command = new String[argc + 3];
        command[0] = findFfmpeg();
        if (command[0] == null) {
            return 1;
        }
        command[1] = "-nostdin";
        command[2] = "-loglevel";
        System.arraycopy(argv, 1, command, 4, argc - 1);
        command[3] = "error";
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            InputStream out = process.getInputStream();
            byte[] buffer = new byte[4096];
            while (out.read(buffer) != -1) {
                // drained so ffmpeg never blocks on a full pipe
            }
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        } catch (Exception e) {
            return 1;
        }
    }

    private static String findFfmpeg() {
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File file = new File(dir, "ffmpeg");
            if (file.canExecute()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
