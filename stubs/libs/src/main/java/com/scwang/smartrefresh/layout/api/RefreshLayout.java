package com.scwang.smartrefresh.layout.api;

/** Replacement for SmartRefreshLayout 1.x's RefreshLayout: the settings the app makes on a layout. */
public interface RefreshLayout {
    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);
}
