/*
 * Holds a section's title, item list and more-link label.
 */
package com.garrovia.whisper.widget.section;

import com.bin.common.model.BaseModel;

import java.util.ArrayList;

public class SectionModel<T> implements BaseModel {

    public String name;
    public ArrayList<T> data;
    public String moreTitle;
}
