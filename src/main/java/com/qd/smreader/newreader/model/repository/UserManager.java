/*
 * Adapts LoginChecker's account state into a small user object. The singleton is built eagerly and
 * keeps no state of its own, so each call reads LoginChecker afresh.
 */
package com.qd.smreader.newreader.model.repository;

import com.qd.smreader.zone.account.LoginChecker;

/**
 * 当前登录用户（账号状态由 LoginChecker 保存）
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public final boolean isLogin() {
        return LoginChecker.getInstance().isLogined();
    }

    /**
     * 从不为 null；未登录时 userId 为 null。账号没有 token，token 为空串
     */
    public final User getUser() {
        // Returns a new User on each call, so a User that is held on to does not follow later
        // logins or logouts.
        return new User(LoginChecker.getInstance().getAccount(), "");
    }

    public static final class User {
        private final String userId;
        private final String token;

        User(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }
}
