/*
 * Turns a JSON string into an object whose type is left to implementations.
 */
package com.bin.data;

public interface JsonParser {
	Object parse(String json);
}
