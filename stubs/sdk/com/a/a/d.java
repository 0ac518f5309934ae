/*
 * Stand-in for the update SDK's result listener (not rebuilt here): a(status) gets 0 when a newer
 * version exists and 1 when the app is up to date.
 */
package com.a.a;

public interface d {

	void a(int status);
}
