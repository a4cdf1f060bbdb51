/*
 * Runs every submitted task at once on its own new thread, with no pooling or queue.
 */
package com.evrorex.calibre;

import java.util.concurrent.Executor;

class ThreadPerTaskExecutor implements Executor {
	public void execute(Runnable r) {
		new Thread(r).start();
	}
}
