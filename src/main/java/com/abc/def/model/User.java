/*
 * Immutable snapshot of a user. The no-argument constructor leaves all three fields as empty
 * strings rather than null, so getters never return null for it. toString shows the id and name
 * only.
 */
package com.abc.def.model;

/**
 * The logged-in user handed to the game. An empty token means nobody is logged in.
 */
public class User {
    private String userId = "";
    private String userName = "";
    private String token = "";

    public User() {
    }

    public User(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // The token is a credential and is left out of logs.
        return "User{userId=" + userId + ", userName=" + userName + "}";
    }
}
