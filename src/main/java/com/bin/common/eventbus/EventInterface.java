/*
 * Empty marker interface; it declares no methods to implement.
 */
package com.bin.common.eventbus;

public interface EventInterface {
}
