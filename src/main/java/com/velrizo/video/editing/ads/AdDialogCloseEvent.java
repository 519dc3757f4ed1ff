package com.velrizo.video.editing.ads;

/**
 * 插屏广告未展示事件
 * 插屏广告被关闭开关拦截或按频率跳过时发送
 */
public class AdDialogCloseEvent {
}
