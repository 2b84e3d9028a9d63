/*
 * Mutable pair of an ExecutorService and a TaskHelper; both fields start null and are filled in by
 * callers.
 */
package cn.evvitra.ad.total.mix.base;

import java.util.concurrent.ExecutorService;

public final class ExecutorHolder {
    public ExecutorService executor;
    public TaskHelper taskHelper;
}
