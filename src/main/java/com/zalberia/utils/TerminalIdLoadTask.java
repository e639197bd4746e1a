/*
 * Runs the terminal id load started by TerminalIdStore.getTerminalId on a new thread.
 */
package com.zalberia.utils;

final class TerminalIdLoadTask implements Runnable {
    public void run() {
        TerminalIdStore.loadTerminalIdAsync();
    }
}
