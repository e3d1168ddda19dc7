/*
 * Lazily fills and caches a map from keys 4 to 7 to selection-corner drawables found by name in
 * the default ResourceManager; release drops the map, so the next getSelectionDrawables call
 * rebuilds it.
 */
package com.elnovex.widget.ui;

import com.elnovex.widget.ui.shape.resource.ResourceManager;

import java.util.HashMap;

public class ItemDrawableController {
    private HashMap/*<Integer, Drawable>*/ drawables;
    public final void release(){
        if(this.drawables!=null) this.drawables.clear();
        this.drawables=null;
    }
    
    public final HashMap/*<Integer, Drawable>*/ getSelectionDrawables(){
        final ResourceManager resources=ResourceManager.getDefault();
        if(this.drawables==null) this.drawables=new HashMap();
        this.loadDrawable(resources, 7, "selection_item_northwest");
        this.loadDrawable(resources, 5, "selection_item_southeast");
        this.loadDrawable(resources, 4, "selection_item_northeast");
        this.loadDrawable(resources, 6, "selection_item_southwest");
        return this.drawables;
    }
    
    private void loadDrawable(final ResourceManager resources,final int which, final String name){
        // Keys already present are not looked up again, so a stored null is also kept.
        if(!this.drawables.containsKey(which)){
            this.drawables.put(which,resources.findDrawable(name));
        }
    }
}
