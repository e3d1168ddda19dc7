/*
 * Empty interface in the eoxml package that declares no members.
 */
package com.elnovex.util.eoxml;

public interface EoxmlConst {
}
