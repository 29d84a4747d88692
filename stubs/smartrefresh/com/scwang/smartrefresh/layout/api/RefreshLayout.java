/*
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served here; see SmartRefreshLayout): the type
 * its listeners are handed.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
