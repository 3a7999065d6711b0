/*
 * Bundles an array of names with one Rect2 of frames as a single mutable record.
 */
package com.taltavik.gameplay;

import com.taltavik.core.Rect2;

final class LoadedAssetEntry {
   public String[] names;
   public Rect2 frames;

   public LoadedAssetEntry(String[] names, Rect2 frames) {
      this.names = names;
      this.frames = frames;
   }
}
