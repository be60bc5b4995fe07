/*
 * Predicate over an int position, returning whether that position is selected.
 */
package com.renrodex.mytime.interfaces.taglayout;

public interface OnInitSelectedPosition
{
    boolean isSelectedPosition(int position);
}
