package com.mintegral.msdk.out;

/**
 * Stand-in for the hl ad-network SDK's close button state: only the constant this project uses.
 */
public enum MTGMultiStateEnum {
    undefined
}
