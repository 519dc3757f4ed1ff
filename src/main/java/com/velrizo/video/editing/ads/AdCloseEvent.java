package com.velrizo.video.editing.ads;

/**
 * 全屏视频广告关闭事件
 * 全屏视频广告关闭、加载失败或按频率跳过展示时发送
 */
public class AdCloseEvent {
}
