/*
 * Gives the integer install-type codes of special app-ad installs. Normal install, 0, has no
 * constant here.
 */
package unnamed;

/**
 * 流星盘应用广告的安装方式（广告数据的 installType），0 为普通安装
 */
public final class InstallTypes {
    public static final int PRIMARY_SPECIAL = 1;
    public static final int SECONDARY_SPECIAL = 2;
}
