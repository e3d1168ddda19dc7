/*
 * Declares no methods and serves only as a type name.
 */
package com.elnovex.widget.ui.shape.resource;

public abstract interface ResourceManager$StringSource
{
}
