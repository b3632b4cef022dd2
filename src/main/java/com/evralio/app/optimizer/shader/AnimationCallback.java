/*
 * Declares two no-argument hooks, start and stop, for implementers.
 */
package com.evralio.app.optimizer.shader;

public interface AnimationCallback {
	
	public void start();
	
	public void stop();

}
