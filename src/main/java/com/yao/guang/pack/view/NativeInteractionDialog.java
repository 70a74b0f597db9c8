/*
 * A plain Dialog subclass that only passes the context to its superclass.
 */
package com.yao.guang.pack.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 插屏自渲染弹窗
 */
public class NativeInteractionDialog extends Dialog {

    public NativeInteractionDialog(Context context) {
        super(context);
    }
}
