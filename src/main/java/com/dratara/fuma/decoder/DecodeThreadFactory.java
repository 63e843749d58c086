/*
 * Supplies threads for decode executors, and the type given at construction decides how each
 * thread is built.
 */
package com.dratara.fuma.decoder;


import java.util.concurrent.ThreadFactory;

public final class DecodeThreadFactory implements ThreadFactory {

    public final int type;

    public DecodeThreadFactory(int type) {
        this.type = type;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        switch (this.type) {
            case 0:
                return DecodePipeline.createFastPathThread(runnable);
            default:
                Thread thread = new Thread(runnable, "fuma-auto-decode");
                // As a daemon thread it does not keep the process alive once other threads end.
                thread.setDaemon(true);
                return thread;
        }
    }
}
