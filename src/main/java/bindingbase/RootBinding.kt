package bindingbase

/** A view binding, whose root is the view that it binds. */
typealias RootBinding = androidx.viewbinding.ViewBinding
