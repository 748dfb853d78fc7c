package com.zalsatix.view;

/**
 * Marker for views that a presenter attaches to.
 */
public interface IView {
}
