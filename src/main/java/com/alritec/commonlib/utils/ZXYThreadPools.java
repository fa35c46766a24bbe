package com.alritec.commonlib.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * app共用的后台线程池
 */
public class ZXYThreadPools {
    private static final ZXYThreadPools instance = new ZXYThreadPools();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ZXYThreadPools getInstance() {
        return instance;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
