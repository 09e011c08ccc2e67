package com.zallarix.shenwu3;

import java.security.Permission;

/**
 * Test-only: Cocos2dxActivity.onDestroy ends the process with System.exit(0). While installed, that
 * call throws ExitTrap.Exit instead of ending the test JVM (JDK 17 still allows a SecurityManager).
 */
public class ExitTrap extends SecurityManager {
    public static class Exit extends SecurityException {
        public final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkPermission(Permission perm, Object context) {
    }

    @Override
    public void checkExit(int status) {
        throw new Exit(status);
    }

    /** Runs r with the trap installed; returns the exit status r asked for, or null. */
    public static Integer run(Runnable r) {
        System.setSecurityManager(new ExitTrap());
        try {
            r.run();
            return null;
        } catch (Throwable t) {
            for (Throwable c = t; c != null; c = c.getCause()) {
                if (c instanceof Exit) {
                    return ((Exit) c).status;
                }
            }
            throw t;
        } finally {
            System.setSecurityManager(null);
        }
    }
}
