/*
 * Contract for a named drawable factory: getName2 gives the lookup key, and createDrawable builds
 * the drawable.
 */
package com.elnovex.widget.ui.shape.resource;

import android.graphics.drawable.Drawable;

public abstract interface ResourceManager$DrawableSource
{
  public abstract String getName2();

  public abstract Drawable createDrawable();
}
