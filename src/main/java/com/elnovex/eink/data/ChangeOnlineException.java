package com.elnovex.eink.data;

/**
 * Thrown when a node that is being shown (visible) is changed.
 */
public class ChangeOnlineException extends RuntimeException {
}
