/* Replacement for SmartRefreshLayout 1.x's RefreshLayout: the settings the app makes on a layout. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);
}
