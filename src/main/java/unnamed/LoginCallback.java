/*
 * Receives a sign-in's result and, separately, the user's info.
 */
package unnamed;

import com.yao.guang.base.beans.UserInfo;

public interface LoginCallback {
    void onLoginResult(LoginResult loginResult);

    void onUserInfo(UserInfo userInfo);
}
