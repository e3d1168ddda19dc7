/*
 * Declares no members and holds no state or behavior.
 */
package com.elnovex.recognizer.latest.impl.remote;

public final class Protocol {
}
