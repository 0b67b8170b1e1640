package cc.catalysts.kapsch.mcc_android;

public final class R {}
