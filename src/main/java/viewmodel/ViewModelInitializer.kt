package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Construction parameters descriptor of a [ViewModel] of class given as [viewModelClass].
 *
 * It is used as part of [ViewModelFactory].
 */
public class ViewModelInitializer<T : ViewModel>(
    public val viewModelClass: Class<T>,

    /**
     * The lambda responsible for creating the ViewModel object.
     */
    public val initializer: (CreationExtras) -> T
)
