// Stand-in for EasyRefreshLayout's header interface (com.ajguan.library): the layout tells its header view each state.
package com.ajguan.library;

public interface IRefreshHeader {
    /** Back at rest, hidden. */
    void reset();

    /** Being pulled down. */
    void pull();

    /** Released far enough: the refresh runs. */
    void refreshing();

    /** refreshComplete was called: the refresh is over. */
    void complete();
}
