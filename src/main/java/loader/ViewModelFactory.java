/*
 * Builds view models by a type code fixed at construction: 0 gives a new MapViewModel, and any
 * other value gives a FragmentViewModel made with true.
 */
package loader;

import androidx.lifecycle.o0_2;
import androidx.lifecycle.p0_2;

import fragment.FragmentViewModel;

public final class ViewModelFactory implements p0_2 {
    public final int modelType;

    public ViewModelFactory(int modelType) {
        this.modelType = modelType;
    }

    @Override
    public final o0_2 a(Class modelClass) {
        switch (this.modelType) {
            case 0:
                return new MapViewModel();
            default:
                return new FragmentViewModel(true);
        }
    }
}
