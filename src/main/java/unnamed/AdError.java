/*
 * Holds an error code and message. The no-argument constructor leaves the code 0 and the message
 * null until the setters fill them, and toString prints both.
 */
package unnamed;

/**
 * 广告错误：错误码与错误信息
 */
public class AdError {
    public int code;
    public String message;

    public AdError() {
    }

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
