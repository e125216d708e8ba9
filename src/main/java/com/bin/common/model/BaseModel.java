package com.bin.common.model;

/**
 * Marker for the models that travel between screens and the server. It declares nothing; the
 * models that need it implement Parcelable beside it.
 */
public interface BaseModel {
}
