package com.transsion.gamead.proguard;

/**
 * FloatBallRegistryHolder类用于持有一个静态的PendingAdList实例。
 */
public abstract class FloatBallRegistryHolder {
    /**
     * 静态变量，持有悬浮球的待处理项列表。
     */
    public static final PendingAdList registry = new PendingAdList();
}
