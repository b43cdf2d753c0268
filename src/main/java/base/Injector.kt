package base

import androidx.fragment.app.Fragment
import dagger.android.support.AndroidSupportInjection

/**
 * Injects fragments that don't extend BaseFragment, at the point where their code asks for it.
 */
object Injector {
    fun inject(fragment: Fragment) = AndroidSupportInjection.inject(fragment)
}
