package com.renletra.widget;

/**
 * One cell of a PagerView grid.
 */
public class GridItem {
}
