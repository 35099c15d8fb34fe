package com.torravio.stubs;

import com.torravio.dto.management.Detail;
import com.torravio.menu.JsonMenuThread;

/**
 * Stand-in for the part of the server, not part of this project, that starts JsonMenuThread: it
 * starts the thread on a Detail of the company, waits until the thread sleeps in
 * endStaticMenuThread, wakes it and waits for it to end.
 *
 * Arguments: COMPANY
 */
public class MenuThreadStarter {

    public static void main(String[] args) throws Exception {
        Detail detail = new Detail();
        detail.setCompany(Integer.valueOf(args[0]));
        JsonMenuThread thread = new JsonMenuThread(detail);
        thread.start();
        // Wakes it again while it lives, in case it was waiting elsewhere when first woken.
        while (thread.isAlive()) {
            if (thread.getState() == Thread.State.WAITING) {
                synchronized (thread) {
                    thread.notify();
                }
            }
            thread.join(20);
        }
    }
}
