/*
 * Response holding one EntryAct through a setter and getter; the field stays null until
 * setEntryAct runs, and nothing else is added.
 */
package com.selvovia.gafa.ws.response;

import com.selvovia.core.ws.response.Response;
import com.selvovia.gafa.model.EntryAct;

public class EntryActResponse extends Response {

    private EntryAct entryAct;

    public void setEntryAct(EntryAct entryAct) {
        this.entryAct = entryAct;
    }

    public EntryAct getEntryAct() {
        return entryAct;
    }
}
