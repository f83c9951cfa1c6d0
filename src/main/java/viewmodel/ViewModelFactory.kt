/*
 * Builds a ViewModel by running the initializer whose class equals the requested class, passing it
 * the creation extras.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * example:
 * val vmFactory = ViewModelFactory(
 *      ViewModelInitializer(
 *          viewModelClass = DemoViewModel::class.java,
 *          initializer = { DemoViewModel() }
 *      )
 * )
 * private val mViewModel: DemoViewModel by viewModels {vmFactory}
 */
public class ViewModelFactory(
    public vararg val initializers: ViewModelInitializer<*>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null
        for (i in initializers) {
            // The match uses exact class equality, so a subclass request finds nothing. Because
            // the loop never stops early, when several initializers share a class the last one
            // wins.
            if (i.viewModelClass == modelClass) {
                viewModel = i.initializer(extras) as? ViewModel
            }
        }
        // This throws IllegalArgumentException when no initializer matched or the matching one
        // produced something that is not a ViewModel.
        requireNotNull(viewModel) { "No initializer set for given class ${modelClass.name}" }
        @Suppress("UNCHECKED_CAST")
        return viewModel as T
    }
}
