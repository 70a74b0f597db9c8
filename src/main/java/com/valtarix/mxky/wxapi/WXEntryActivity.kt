/*
 * Empty subclass that puts the library's WXEntryActivity under this app's wxapi package.
 */
package com.valtarix.mxky.wxapi

class WXEntryActivity : com.yao.guang.pack.activity.WXEntryActivity(){

}
