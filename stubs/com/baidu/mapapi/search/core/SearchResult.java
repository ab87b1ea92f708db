// Stand-in for the Baidu search SDK's result base: an error kind and its number.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
    /** 0 for NO_ERROR, otherwise the error's position in ERRORNO. */
    public int status;

    protected void setError(ERRORNO error) {
        this.error = error;
        this.status = error.ordinal();
    }
}
