package com.bin.common.model;

/**
 * A stretch of text, from str_start to str_end (both inclusive), that stands for data, such as an
 * @-mention of a user.
 */
public class StringPoint<T> {
   public int str_start;
   public int str_end;
   public T data;

   public StringPoint() {
   }
}
