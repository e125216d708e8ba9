package com.bin.common.widget.bubble;

/**
 * Side of a BubbleLayout that carries the arrow.
 */
public enum ArrowDirection {
    TOP
}
