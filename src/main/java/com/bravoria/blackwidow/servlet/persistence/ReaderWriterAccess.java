package com.bravoria.blackwidow.servlet.persistence;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Guards a manager's documents: many readers at once, or one writer.
 * Each <code>before...</code> call is paired with its <code>after...</code>
 * call in a <code>finally</code> block.
 */
public class ReaderWriterAccess {
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    public void beforeRead() {
        lock.readLock().lock();
    }

    public void afterRead() {
        lock.readLock().unlock();
    }

    public void beforeWrite() {
        lock.writeLock().lock();
    }

    public void afterWrite() {
        lock.writeLock().unlock();
    }
}
