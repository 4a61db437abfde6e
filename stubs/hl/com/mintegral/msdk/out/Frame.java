package com.mintegral.msdk.out;

/**
 * Stand-in for the hl ad-network SDK's frame type: the project names the type only.
 */
public class Frame {
}
