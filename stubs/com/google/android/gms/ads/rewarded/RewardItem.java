package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms:play-services-ads): the reward of a rewarded
 * ad watched to the end. The callers read nothing from it.
 */
public class RewardItem {
}
