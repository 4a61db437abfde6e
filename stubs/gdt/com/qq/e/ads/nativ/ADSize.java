package com.qq.e.ads.nativ;

/**
 * Stand-in for the gdt ad-network SDK's ad size: only the members this project calls. Width and
 * height are in dp; MATCH_PARENT (-1) and WRAP_CONTENT (-2) are kept as they are.
 */
public class ADSize {

    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
