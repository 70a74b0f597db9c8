/*
 * Empty subclass of the same library WXEntryActivity, declared under the pay-entry class name.
 */
package com.valtarix.mxky.wxapi

class WXPayEntryActivity : com.yao.guang.pack.activity.WXEntryActivity() {

}
