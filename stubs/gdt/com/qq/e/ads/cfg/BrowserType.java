package com.qq.e.ads.cfg;

/**
 * Stand-in for the gdt ad-network SDK's browser type: only the constant this project uses.
 */
public enum BrowserType {
    Inner
}
