/*
 * Dagger factory that builds a new CollectionItemMapper from the DateFormatter its single provider
 * supplies; createDrawable lets a caller pass a formatter directly.
 */
package app.collection.mapping;

import dagger.internal.Factory;

import ui.stringformat.DateFormatter;

import javax.inject.Provider;

public final class DateDrawableFactory implements Factory<CollectionItemMapper> {
  public final Provider<DateFormatter> provider;

  public DateDrawableFactory(Provider<DateFormatter> provider) {
    this.provider = provider;
  }

  public static DateDrawableFactory create(Provider<DateFormatter> provider) {
    return new DateDrawableFactory(provider);
  }

  public static CollectionItemMapper createDrawable(DateFormatter dateFormatter) {
    return new CollectionItemMapper(dateFormatter);
  }

  @Override
  public CollectionItemMapper get() {
    // Resolves the formatter on every call.
    return createDrawable(provider.get());
  }
}
