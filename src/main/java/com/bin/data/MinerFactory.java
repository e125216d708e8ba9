/*
 * Declares no members and serves only as a type.
 */
package com.bin.data;

public interface MinerFactory {
}
