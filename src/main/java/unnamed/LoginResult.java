/*
 * Holds a WeChat sign-in outcome, which cannot be changed: a code plus, for success, the user's
 * nickname and avatar url.
 */
package unnamed;

/**
 * The end of a WeChat sign-in: code 0 with the WeChat user, or WeChat's error code.
 */
public class LoginResult {
    private final int code;
    /**
     * The constructor stores any value, including null, without checking it against code.
     */
    private final WxUser wxUser;

    public LoginResult(int code, WxUser wxUser) {
        this.code = code;
        this.wxUser = wxUser;
    }

    public int getCode() {
        return code;
    }

    public WxUser getWxUser() {
        return wxUser;
    }

    /**
     * Holds only a nickname and an avatar url, both stored unchecked.
     */
    public static class WxUser {
        private final String nickName;
        private final String avatarUrl;

        public WxUser(String nickName, String avatarUrl) {
            this.nickName = nickName;
            this.avatarUrl = avatarUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
