package com.seldenix.ssp.ad.reward;

/**
 * 激励视频会话
 */
public class RewardVideoSession extends AdListenerHolder {
}
