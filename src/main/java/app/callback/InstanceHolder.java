/*
 * Holds one shared instance in a volatile static field, so writes are visible to other threads.
 */
package app.callback;

public final class InstanceHolder {
	public static volatile InstanceHolder instance;
}
