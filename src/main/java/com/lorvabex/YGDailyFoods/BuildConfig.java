package com.lorvabex.YGDailyFoods;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
