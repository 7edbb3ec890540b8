/*
 * View model holding an IntMap of items. Its shared FACTORY uses type code 0, which makes
 * ViewModelFactory build a new MapViewModel.
 */
package loader;

import androidx.lifecycle.o0_2;

import sparse.IntMap;

public class MapViewModel extends o0_2 {
    public static final ViewModelFactory FACTORY = new ViewModelFactory(0);
    public final IntMap items = new IntMap();

    @Override
    public final void b() {
        IntMap map = this.items;
        int count = map.size;
        if (count > 0) {
            map.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = map.values;
        for (int i = 0; i < count; i++) {
            values[i] = null;
        }
        map.size = 0;
    }
}
