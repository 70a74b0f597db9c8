package billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.yao.guang.base.services.function.FunctionInnerBuy;

import java.util.UUID;

import unnamed.PayError;

/**
 * Stand-in for the payment backend (the order server with Alipay and WeChat Pay). Every payment and signing is
 * answered as unpaid, on the main thread; only a test's own call to setPaid(true) makes it answer paid, with a new
 * order id, for an order that names its goods.
 */
public final class Billing implements FunctionInnerBuy {
    private static volatile boolean paid;
    private String userId;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void pay(Activity activity, int payChannel, PayParams params, Callback<PayResult> success, Callback<PayError> fail) {
        answer(params, success, fail);
    }

    @Override
    public void aliPaySign(PayParams params, Callback<PayResult> success, Callback<PayError> fail) {
        answer(params, success, fail);
    }

    private void answer(PayParams params, Callback<PayResult> success, Callback<PayError> fail) {
        boolean isPaid = paid && params.getGoodsId() != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isPaid) {
                success.onCallback(new PayResult(userId + "-" + UUID.randomUUID()));
            } else {
                fail.onCallback(new PayError(-1, "unpaid"));
            }
        });
    }
}
