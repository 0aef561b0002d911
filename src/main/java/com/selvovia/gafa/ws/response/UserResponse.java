/*
 * Carries one User beside the base Response's data, through a plain setter and getter with no
 * copying or checks.
 */
package com.selvovia.gafa.ws.response;

import com.selvovia.core.ws.response.Response;
import com.selvovia.gafa.model.User;

/**
 * Response that carries one User instead of a compared list of records.
 */
public class UserResponse extends Response {

    private User user;

    public void setUser(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
