/*
 * Provides a Runnable whose run method does nothing; the class cannot be subclassed.
 */
package com.taltavik.core;

public final class NoOpTask implements Runnable {

    @Override
    public final void run() {}
}
