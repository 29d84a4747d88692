/*
 * Creates one fixed pool of three threads on the first request and returns that same pool to every
 * later caller; synchronized keeps two concurrent first calls from building two pools.
 */
package com.velvefen.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared pool for background work.
 */
public class ThreadManager {
    private static ExecutorService threadPool;

    public static synchronized ExecutorService getThreadPollProxy() {
        if (threadPool == null) {
            threadPool = Executors.newFixedThreadPool(3);
        }
        return threadPool;
    }
}
