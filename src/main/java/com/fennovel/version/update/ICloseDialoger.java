package com.fennovel.version.update;

/**
 * 版本检测请求结束(成功或失败)时关闭等待框, 在网络线程回调
 */
public interface ICloseDialoger {
    void closeDialog();
}
