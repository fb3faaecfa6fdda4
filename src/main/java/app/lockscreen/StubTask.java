package app.lockscreen;

/**
 * Its run() always throws UnsupportedOperationException.
 */
public class StubTask implements Runnable {

    public StubTask(DaemonThreadStarter starter) {
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("Method not decompiled: com.p016sp.protector.free.engine.C0703cb.run():void");
    }
}
