/*
 * Keeps a map from each view to its own map of named float arrays and reads back the first float
 * of one entry, using NaN whenever no usable value exists.
 */
package app.animation;

import android.view.View;

import java.util.HashMap;

public final class ViewValueStore {
   public HashMap mViewValues;

   public ViewValueStore() {
      this.mViewValues = new HashMap();
   }

   /**
    * Gives NaN when the view has no map, its map is null or lacks the key, or the array is null or
    * empty; otherwise element 0, so an entry of {2.5f, 7f} gives 2.5.
    */
   public float getValue(View view, String key) {
      if (!this.mViewValues.containsKey(view)) {
         return Float.NaN;
      } else {
         HashMap values = (HashMap)this.mViewValues.get(view);
         if (values != null && values.containsKey(key)) {
            float[] floats = (float[])values.get(key);
            return floats != null && floats.length > 0 ? floats[0] : Float.NaN;
         } else {
            return Float.NaN;
         }
      }
   }

   // Leaves the map unset.
   public ViewValueStore(int i) {
   }
}
