// Stand-in for the game's Util: the real clock and a real background executor.
package net.minecraft;

import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

public final class Util {
    private Util() {
    }

    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }

    public static Executor m_183991_() {
        return ForkJoinPool.commonPool();
    }
}
