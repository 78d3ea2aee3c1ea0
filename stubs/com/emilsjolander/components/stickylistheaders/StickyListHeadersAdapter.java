// Stub: StickyListHeaders' adapter interface under its old package name
// (com.emilsjolander.components.stickylistheaders); the same interface as
// se.emilsjolander.stickylistheaders.StickyListHeadersAdapter 2.7.0 (getHeaderView, getHeaderId).
package com.emilsjolander.components.stickylistheaders;

public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
