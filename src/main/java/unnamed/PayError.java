package unnamed;

/**
 * Why a payment did not go through.
 */
public class PayError {
    private final int code;
    private final String message;

    public PayError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
