package jp.galronor.semoorescort;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
