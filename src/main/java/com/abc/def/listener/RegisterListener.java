/*
 * Single callback that reports a registration result as a success flag.
 */
package com.abc.def.listener;

public interface RegisterListener {
	void register(boolean success);
}
