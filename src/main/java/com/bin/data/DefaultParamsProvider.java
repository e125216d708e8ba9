/*
 * Supplies the query parameters that every request starts from before its own are added.
 */
package com.bin.data;

import android.support.v4.util.ArrayMap;

public interface DefaultParamsProvider {
	ArrayMap<String,String> getDefaultParams();
}
