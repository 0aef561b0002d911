/*
 * Connects ResponseHandler to an AbstractServerSideComparer. The constructor chosen fixes list or
 * single-row mode, and handle passes the answer body with the local rows to the comparer, which
 * returns the filled ComparedResponse. Exactly one of localRows and localRow is set.
 */
package com.selvovia.core.ws.response;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.parser.AbstractServerSideComparer;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

/**
 * Handler that compares the answer body with the local rows, either a list of rows or a single row.
 */
public class CompareResponseHandler<R extends ComparedResponse<T>, T extends AbstractRecord> extends ResponseHandler<R> {

    private final AbstractServerSideComparer<T, R> comparer;
    private final List<T> localRows;
    private final T localRow;

    public CompareResponseHandler(AbstractServerSideComparer<T, R> comparer, Class<R> responseClass, List<T> localRows) {
        super(responseClass);
        this.comparer = comparer;
        this.localRows = localRows;
        this.localRow = null;
    }

    public CompareResponseHandler(AbstractServerSideComparer<T, R> comparer, Class<R> responseClass, T localRow) {
        super(responseClass);
        this.comparer = comparer;
        this.localRows = null;
        this.localRow = localRow;
    }

    @Override
    public R handle(String body) throws JSONException, ParseException {
        // A non-null list always takes the list path, even when it is empty; only the single-row
        // constructor leaves localRows null.
        if (localRows != null) {
            return comparer.compare(body, localRows);
        }
        return comparer.compareSingle(body, localRow);
    }
}
