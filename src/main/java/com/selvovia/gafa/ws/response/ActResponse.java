/*
 * Binds ComparedResponse to Act and adds no members of its own.
 */
package com.selvovia.gafa.ws.response;

import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.gafa.model.Act;

public class ActResponse extends ComparedResponse<Act> {

}
