/*
 * Holds a user id fixed at construction and exposes it read-only.
 */
package com.yao.guang.base.beans;

/**
 * The signed-in SDK user.
 */
public class UserInfo {
    private final String userId;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
