package com.tencent.submarine.basic.injector.thread;

/**
 * A runnable with a name, which the running thread carries while execute() runs.
 */
public abstract class NameRunnable implements Runnable {
    private final String mName;

    public NameRunnable(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public abstract void execute();

    @Override
    public final void run() {
        Thread thread = Thread.currentThread();
        String oldName = thread.getName();
        thread.setName(mName);
        try {
            execute();
        } finally {
            thread.setName(oldName);
        }
    }
}
