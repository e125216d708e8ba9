package com.garrovia.whisper.home.model;

/**
 * One choice of the home feed filter: id is the typeid sent to the dynamic list, name its label.
 */
public class DynamicType {

    public String id;
    public String name;
}
