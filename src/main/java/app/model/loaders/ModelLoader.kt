/*
 * Converts one model type into another, returning null when the input is not handled.
 */
package app.model.loaders

import coil.request.Options

interface ModelLoader<in T : Any, out V : Any> {
  fun load(data: T, options: Options): V?
}
